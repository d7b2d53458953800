/*
 * Connects the host ad framework to the vivo SDK for splash, interstitial, banner and video ads,
 * and reports each ad's progress to its ADParam and to ADManager.onADTJ. Load calls create SDK
 * objects and store them in maps keyed by the ADParam id, and open calls look them up by the same
 * id, so an open only succeeds after a matching load. The splash ad runs in its own activity, and
 * the banner lives in one container added to the activity. Video state (canload, isVideoComplete,
 * currentVol, loadVideoParam, videoOpenParam) is shared across loadVideo, openVideo, the SDK
 * callbacks and onResume, and each finished or closed video triggers a reload with the last load
 * param. The onADTJ calls follow one pattern here: (0,1) on load success, (0,0) on load failure,
 * (1,1) on show and (2,1) on click.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

import java.util.HashMap;

public class VivoAgent extends BaseADAgent {
 
	 /**
	  * Name returned by getAgentName.
	  */
	 public static final String AGENTNAME="vivo";
	 static final String TAG="VivoAgent";
	 
	 @Override
	 public boolean init(Activity activity)
	 {
		   super.init(activity);
		   // Init finishes at once; the SDK itself is started later, in loadAdSource, once the app
		   // id is known.
		   this.onInitFinish();
		   return true;
	 }
	 
	
	 /**
	  * Set by loadAdSource and handed to the splash activity; empty until loadAdSource runs.
	  */
	 String mAppid="";
	 private VivoInterstialAd mVivoInterstialAd;
	 private VivoBannerAd mVivoBanner;
	 private FrameLayout mBannerAdContainer=null;	 

		 /**
		  * Holds one interstitial per ADParam id; entries are removed on close or load failure, so
		  * openIntersitial then reports openFail for that id.
		  */
		 private HashMap<Integer, VivoInterstialAd> mInterstitialAdMap = new HashMap<Integer, VivoInterstialAd>();
		 
         @Override
         public void loadAdSource(ADSourceParam param)
         {
		     mAppid=param.getAppId();
		     // The shared VivoADAPI singleton is initialised only once, so a later call with
		     // another app id only updates mAppid.
		     if(!VivoADAPI.getInstance().isInited())
		     {
		    	VivoADAPI.getInstance().init(mActivity, mAppid);
		     }
         }
         
         @Override
         public void loadSplash(ADParam param)
		 {
        	 // Splash has no separate load step here; the real request happens inside
        	 // VivoSplashActivity.
        	 param.setStatusLoadSuccess();
		 }
         
         @Override
         public void openSplash(ADParam param)
         {
        	 // KITKAT is API 19; on older devices nothing is shown and param gets no status
        	 // update.
        	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        		 Intent splashad=new Intent(mActivity,VivoSplashActivity.class);
        		 splashad.putExtra("appid", mAppid);
        		 splashad.putExtra("code", param.getCode());
        		 // Passing the ADParam as an extra requires it to be Serializable or Parcelable.
        		 splashad.putExtra("adparam", param);
        		 mActivity.startActivity(splashad);
        	 }
        	 else
        	 {
        		 Log.d(TAG, "openSplash: Build.VERSION.SDK_INT < 19 , is too old for vivo sdk.");
        	 }
         }

         @Override
         public void loadIntersitial(final ADParam adParam)
         {
             String pid = adParam.getCode();
             // The field is overwritten on each load, so only the map keeps earlier interstitials
             // reachable.
             mVivoInterstialAd = new VivoInterstialAd(mActivity, pid, new IAdListener() {
				  public void onAdClosed() {
						Log.i(TAG,"plaque closed");
						adParam.setStatusClosed();
						mInterstitialAdMap.remove(adParam.getId());
				 	  }
													
					  @Override
					  public void onAdShow() {
						Log.i(TAG,"Plaque show");
						adParam.openSuccess();
						ADManager.getInstance().onADTJ(adParam,1, 1);
					  }
					
					  @Override
					  public void onAdReady() {
						Log.i(TAG,"plaque load success");
						adParam.setStatusLoadSuccess();
						ADManager.getInstance().onADTJ(adParam, 0, 1);
					  }
					
					  @Override
					  public void onAdFailed(VivoAdError vivoAdError) {
						Log.i(TAG,"plaque load fail"+ vivoAdError.toString());
						ADManager.getInstance().onADTJ(adParam, 0, 0);
						adParam.setStatusLoadFail();

						mInterstitialAdMap.remove(adParam.getId());

					  }
					
					  @Override
					  public void onAdClick() {
						Log.i(TAG,"plaque clicked");
						ADManager.getInstance().onADTJ(adParam,2, 1);
						adParam.onClicked();
					  }
					});
            mVivoInterstialAd.load();
            mInterstitialAdMap.put(adParam.getId(), mVivoInterstialAd);
         }
         
		 @Override
		 public void closeIntersitial(ADParam param)
		 {
			 
		 }

         @Override
         public void openIntersitial(ADParam param)
         {
             int id = param.getId();
             // Looked up by the same id used in loadIntersitial; a missing entry means no load, or
             // a load that already failed or closed.
             VivoInterstialAd vivoInterstialAd = mInterstitialAdMap.get(id);
             if(vivoInterstialAd != null)
             {
                 vivoInterstialAd.showAd();
             }
             else
             {
            	 param.openFail();
             }
         }
         
         @Override
 		 public void loadBanner(ADParam param)
 		 {
        	 // The container is built once and reused; a full-size RelativeLayout holds a
        	 // FrameLayout pinned to the bottom centre.
        	 if(mBannerAdContainer==null)
        	 {
        	RelativeLayout rlayout=new RelativeLayout(mActivity);
        		RelativeLayout.LayoutParams rlparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        		mBannerAdContainer=new FrameLayout(mActivity);
        		
        		RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
              rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        		rlayout.addView(mBannerAdContainer,rparams);
        		mActivity.addContentView(rlayout,rlparams);
        	 }
             // Reported loaded at once; the actual banner request is made in openBanner, which
             // needs this container and so needs loadBanner first.
             param.setStatusLoadSuccess();
 		 }
         
         @Override
         public void openBanner(final ADParam adParam)
         {
            // Each open creates a new VivoBannerAd. Any earlier banner is destroyed and its view
            // cleared first so only one banner is in the container.
            if(mVivoBanner!=null) {
            	mVivoBanner.destroy();
            }
            mBannerAdContainer.removeAllViews();
			mVivoBanner = new VivoBannerAd(mActivity, adParam.getCode(), new IAdListener() {
				@Override
				public void onAdReady()
				{
					ADManager.getInstance().onADTJ(adParam,0,1);
				}
									
				@Override
				public void onAdClosed()
				{
					mBannerAdContainer.removeAllViews();
					// An earlier banner is destroyed when a newer one opens, so mVivoBanner is
					// the banner that fired the close.
					if(mVivoBanner!=null) {
						mVivoBanner.destroy();
					}
				}
									
				@Override
				public void onAdFailed(VivoAdError vivoAdError)
				{
					Log.i(TAG,"banner load fail::"+ vivoAdError);
					ADManager.getInstance().onADTJ(adParam,0,0);
					adParam.openFail();
				}
									
				@Override
				public void onAdClick()
				{
					Log.i(TAG,"Banner clicked");
					ADManager.getInstance().onADTJ(adParam,2,1);
					adParam.onClicked();
				}
									
				@Override
				public void onAdShow()
				{
					ADManager.getInstance().onADTJ(adParam,1,1);
					adParam.openSuccess();
				}
			});
								
				mVivoBanner.setRefresh(15);
								View adBanner = mVivoBanner.getAdView();
								// With no ad view, nothing is added to the container and only the
								// listener callbacks report the outcome.
								if (adBanner != null)
								{
									mBannerAdContainer.addView(adBanner);
								}
			}
         @Override
         public void closeBanner(ADParam param)
         {
			   // Before loadBanner there is no container and no banner to close.
			   if(mBannerAdContainer==null)
			   {
				   return;
			   }
			   mBannerAdContainer.removeAllViews();
			   if(mVivoBanner!=null)
			   {
				   mVivoBanner.destroy();
			   }
         }
         @Override
         public void loadOfferWall(ADParam param)
         {
 
         }
 
         @Override
         public void openOfferWall(ADParam param)
         {
 
         }
         /**
          * The last param given to loadVideo, reused by the retry runnable and by each close path
          * to preload the next video.
          */
         private ADParam loadVideoParam;
         private HashMap<Integer,VideoAD> videoMap =new HashMap<Integer, VideoAD>();
         /**
          * openVideo needs both entries for an id; the response is stored only when onAdLoad
          * fires.
          */
         private HashMap<Integer,VideoADResponse> videoResponseMap=new HashMap<Integer, VideoADResponse>();
         /**
          * Gate against stacking loads: false from a successful load until the video completes,
          * closes or fails. Example: a load succeeds, then loadVideo is called again; a VideoAD is
          * built but loadAd is skipped and nothing is stored, so that param gets no callbacks.
          */
         private boolean canload=true;
         /**
          * The no-argument Handler binds to the constructing thread's Looper, so the agent must be
          * created on a thread that has one.
          */
         private Handler  videoHandler=new Handler();
         /**
          * Posted by onFrequency to retry the load; onAdLoad removes any pending retry.
          */
         private Runnable videoRetryRunnable= new Runnable() {
             @Override
        	 public void run() {
         		if(loadVideoParam!=null)
         		{
         			loadVideo(loadVideoParam);
         		}
             }
             
        };
		@Override
        public void loadVideo(final ADParam adParam)
        {
        	loadVideoParam=adParam;
        	// A VideoAD is built on every call, but it is only used when canload is true.
        	VideoAD videoAd=new VideoAD(mActivity,adParam.getCode(),new VideoAdListener() {
				@Override
				public void onAdLoad(VideoADResponse response) {
				  // 视频加载成功可以在此时播放视频
				  Log.i(TAG,"Video load success.paramId="+adParam.getId());
				  // A successful load cancels a frequency retry that is still waiting.
				  videoHandler.removeCallbacks(videoRetryRunnable);
				  adParam.setStatusLoadSuccess();
				  ADManager.getInstance().onADTJ(adParam,0,1);
				  videoResponseMap.put(adParam.getId(), response);
				  canload=false;
				}
				@Override
				public void onAdFailed(String error) {
				    // 失败回调
				    Log.i(TAG,"Video load fail::"+error+"  paramId="+adParam.getId());
				    canload=true;
				    adParam.setStatusLoadFail();
				    ADManager.getInstance().onADTJ(adParam,0,0);
				}
				
				@Override
				public void onVideoStart() {
				    // 视频开始播放
				}
				
				@Override
				public void onVideoError(String error) {
				  // 播放失败
					canload=true;
					Log.i(TAG,"Video load fail. error::"+error+"  paramId="+adParam.getId());
					adParam.setStatusLoadFail();
					ADManager.getInstance().onADTJ(adParam,0,0);
				}
				
				@Override
				public void onVideoCompletion() {
				  // 播放完成，还没关闭弹窗
					isVideoComplete=true;
					canload=true;
				  Log.i(TAG,"Video completed.paramId="+adParam.getId());
				}
				
				@Override
				public void onVideoClose(int i) {
				  // 播放没完成就关闭弹窗
					Log.i(TAG,"Video closed. i="+i+"  paramId="+adParam.getId());
					
					// An early close counts as a failed open, and the next video is preloaded at
					// once.
					adParam.openFail();
					adParam.setStatusClosed();
					canload=true;
					if(loadVideoParam!=null)
					{
						loadVideo(loadVideoParam);
					}
				}
				
				@Override
				public void onVideoCloseAfterComplete() {
				 // 播放完成关闭弹窗
					// A video that onResume has settled already is not settled or reloaded again.
					if(!isVideoComplete)
					{
						return;
					}
					canload=true;
					isVideoComplete=false;
					Log.i(TAG,"Video closed after complete.paramId="+adParam.getId());
					ADManager.getInstance().onADTJ(adParam,1,1);
					adParam.openSuccess();
					AudioManager audioManager = (AudioManager ) mActivity.getSystemService(Context.AUDIO_SERVICE);  
					// 恢复播放前的音量
					  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
					adParam.setStatusClosed();
					if(loadVideoParam!=null)
					{
						loadVideo(loadVideoParam);
					}
				}

				@Override
				public void onFrequency() {
					canload=true;
					Log.i(TAG,"Video load  frequency太频繁.paramId="+adParam.getId());
					adParam.setStatusLoadFail();
					ADManager.getInstance().onADTJ(adParam,0,0);
					// Retries the load 6000 ms later with the last load param.
					videoHandler.postDelayed(videoRetryRunnable,6000);
				}

				@Override
				public void onNetError(String s) {
					canload=true;
					Log.i(TAG,"Video net error::"+s+"  paramId="+adParam.getId());
					adParam.setStatusLoadFail();
					ADManager.getInstance().onADTJ(adParam,0,0);
				}
			});
			Log.d(TAG, "canload="+canload);
			if(canload)
			{
				videoAd.loadAd();
				videoMap.put(adParam.getId(), videoAd);
			}
        }
		/**
		 * Music volume saved in openVideo and restored when a completed video is settled.
		 */
		private int currentVol = 0;
		/**
		 * Set by onVideoCompletion and cleared in openVideo and by whichever of
		 * onVideoCloseAfterComplete and onResume settles the video first.
		 */
		private boolean isVideoComplete=false;
		/**
		 * Kept so onResume can settle the opened video.
		 */
		private ADParam videoOpenParam;
        @Override
		public void openVideo(final ADParam videoOpenParam) {
        	this.videoOpenParam=videoOpenParam;
			isVideoComplete=false;
        	    Log.d(TAG, "Open video .paramId="+videoOpenParam.getId());
        	    VideoAD videoad=videoMap.get(videoOpenParam.getId());
        		VideoADResponse videoADResponse = videoResponseMap.get(videoOpenParam.getId());
        	    if(videoad==null||videoADResponse==null) {
        		    // Cleared so lifecycle events are not sent to an earlier video.
        		    mActivityBridge=null;
        		    videoOpenParam.openFail();
        		    videoOpenParam.setStatusClosed();
        	    } else {
				AudioManager audioManager = (AudioManager ) mActivity.getSystemService(Context.AUDIO_SERVICE);
				// 获取声音的当前音量
				currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        			// Assigning a VideoAD to this field means VideoAD implements ActivityBridge;
        			// onResume, onPause and onBackPressed forward to it.
        			mActivityBridge = videoad;
        			videoADResponse.playVideoAD(mActivity);
        	    }

		}

		@Override
		public void closeVideo(ADParam param) {
			
		}
        
		@Override
       public String getAgentName()
       {
		   return AGENTNAME;
       }

		 /**
		  * Uses the system density and rounds: density 2.0 turns 16 dp into 32 px.
		  */
		 public static int dpToPx(float dp) {
	        float density = Resources.getSystem().getDisplayMetrics().density;
	        return Math.round(dp * density);
	    }

		/**
		 * Adding 0.5 before the cast rounds positive values: scaledDensity 1.5 and 15 sp give 22.5
		 * + 0.5 = 23.0, so 23 px.
		 */
		public static int sp2px(float spValue) {
		    final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
		    return (int) (spValue * fontScale + 0.5f);
		}
		public static int getScreenHeight(Context ctx) {
	        WindowManager manager = (WindowManager) ctx
	                .getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics outMetrics = new DisplayMetrics();
	        manager.getDefaultDisplay().getMetrics(outMetrics);
	        // Pixel height of the default display, read from a fresh DisplayMetrics.
	        return outMetrics.heightPixels;
	    }

	    public static int getScreenWidth(Context ctx) {
	        WindowManager manager = (WindowManager) ctx
	                .getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics outMetrics = new DisplayMetrics();
	        manager.getDefaultDisplay().getMetrics(outMetrics);
	        return outMetrics.widthPixels;
	    }
 
		/**
		 * The VideoAD being played, set in openVideo; null when no video is open or the open
		 * failed.
		 */
		private ActivityBridge mActivityBridge=null;
		
		@Override
		    public void onResume(Activity a) {
			super.onResume(a);
		        if (mActivityBridge != null) {
		            mActivityBridge.onResume();
		        }
				// The second place a completed video is settled, for a video whose close after
				// completion was not reported yet. Whichever of the two runs first clears
				// isVideoComplete, so the other does not settle the video again.
				if (isVideoComplete&&videoOpenParam!=null) {
				ADManager.getInstance().onADTJ(videoOpenParam,1,1);
				videoOpenParam.openSuccess();
				AudioManager audioManager = (AudioManager ) mActivity.getSystemService(Context.AUDIO_SERVICE);
				// 恢复播放前的音量
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
				videoOpenParam.setStatusClosed();
					if(loadVideoParam!=null)
				{
					loadVideo(loadVideoParam);
				}
					isVideoComplete=false;
				}
		    }
		    
		@Override
		    public void onPause(Activity a) {
		        super.onPause(a);
		        if (mActivityBridge != null) {
		            mActivityBridge.onPause();
		        }
		    }
		@Override
		public boolean onBackPressed() {
			// The video gets the back press first; only when it does not consume it does the base
			// agent handle it.
			if (mActivityBridge != null && mActivityBridge.onBackPressed()) {
				return true;
			} else {
				return super.onBackPressed();
			}
		}
}
