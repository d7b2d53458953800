/*
 * Connects the host ad framework to vivo native ads: splash runs in its own activity,
 * interstitials are NativeDialogView dialogs and the banner is one reused NativeBannerView inside
 * a FrameLayout added to the activity. Loaded interstitials are kept by ADParam id until they
 * close. Banner loading is reported at once, the real request happens in openBanner, and the
 * banner is shown through openNativeBanner after it loads unless its param closed meanwhile. The
 * banner's position comes from the x and y values of its ADParam. Video and offer wall calls do
 * nothing.
 */
package com.norneVio.ADAgents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoNativeAD.NativeBannerView;
import com.norneVio.VivoNativeAD.NativeDialogView;
import com.norneVio.VivoNativeAD.VivoNativeSplashActivity;
import com.norneVio.VivoUtils.PermissionUtil;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.HashMap;

public class VivoNativeAgent extends BaseADAgent {
 
	 public static final String AGENTNAME="vivoNative";
	 public static final String TAG="VivoNativeAgent";
	 
	 @Override
	 public boolean init(Activity activity)
	 {
		   super.init(activity);
		   this.onInitFinish();
		   return true;
	 }
	 
	
	 /**
	  * Set by loadAdSource and passed to each native view and to the splash activity.
	  */
	 String mAppid="";
	 private NativeBannerView mBannerAdview;
	 private FrameLayout mBannerAdContainer=null;	 

		 /**
		  * Filled only in onADLoaded and emptied in onADClosed; a load error adds nothing, so
		  * openIntersitial for that id reports openFail.
		  */
		 private HashMap<Integer, NativeDialogView> mIntersitialAdMap = new HashMap<Integer, NativeDialogView>();
		 
         @Override
         public void loadAdSource(ADSourceParam param)
         {
		     mAppid=param.getAppId();
		     // Only when VivoADAPI reports it is not initialised are permissions requested and the
		     // vivo SDK started; an exception is printed and mAppid stays set.
		     if(!VivoADAPI.getInstance().isInited())
		     {
		    	 try
		    	 {
		    		 PermissionUtil.checkAndRequestPermissions(mActivity);
		    		 VivoAdManager.getInstance().init(mActivity, mAppid);
		    	 }
		    	 catch(Exception e)
		    	 {
		    		 e.printStackTrace();
		    	 }
		     }
         }
         
         @Override
         public void loadSplash(ADParam param)
		 {
        	 // No separate splash load; the request happens inside VivoNativeSplashActivity.
        	 param.setStatusLoadSuccess();
		 }
         
         @Override
         public void openSplash(ADParam param)
         {
        	 // No API-level check here; the activity receives the app id, the code and the ADParam
        	 // itself.
        	 Intent splashad=new Intent(mActivity,VivoNativeSplashActivity.class);
        		 splashad.putExtra("appid", mAppid);
        		 splashad.putExtra("code", param.getCode());
        		 splashad.putExtra("adparam", param);
        		 mActivity.startActivity(splashad);
         }

         @SuppressLint("DefaultLocale")
		@Override
         public void loadIntersitial(final ADParam adParam)
         {
             String pid = adParam.getCode();
             // Each load builds a new dialog; callbacks report the result through the listener.
             final NativeDialogView  nativeDialog=new NativeDialogView(mActivity,mAppid,pid);
             nativeDialog.loadInProcess(new NativeDialogView.DialogADListener() {
				  public void onADClosed(NativeDialogView dialogView) {
						adParam.setStatusClosed();
						mIntersitialAdMap.remove(adParam.getId());
				 	  }
				  @Override
				  public void onADClicked(NativeDialogView dialogView) {
						ADManager.getInstance().onADTJ(adParam,2, 1);
						adParam.onClicked();
				  }
				  @Override
				  public void onADError(NativeDialogView dialogView, int code, String cause) {
					  Log.i(TAG,String.format("NativeIntersitial onADError, error code: %d, error msg: %s", code, cause));
						ADManager.getInstance().onADTJ(adParam,0,0);
						adParam.setStatusLoadFail();
				  }
				  @Override
				  public void onADLoaded(NativeDialogView dialogView) {
					  	ADManager.getInstance().onADTJ(adParam,0,1);
						adParam.setStatusLoadSuccess();
						mIntersitialAdMap.put(adParam.getId(), nativeDialog);
				  }
				  @Override
				  public void onADPresent(NativeDialogView dialogView) {
					  	ADManager.getInstance().onADTJ(adParam,1, 1);
						adParam.openSuccess();
				  }
			});
         }

         @Override
         public void openIntersitial(ADParam param)
         {
             int id = param.getId();
             NativeDialogView nativeDialog = mIntersitialAdMap.get(id);
             if(nativeDialog != null)
             {
            	 nativeDialog.showAD();
            	 
            	 //展示成功
            	 // showAD reports openSuccess through onADPresent.
            	 param.setStatusOpened();
             }
             else
             {
            	 param.openFail();
             }
         }
         @Override
         public void closeIntersitial(ADParam param)
         {
        	 int id = param.getId();
        	 NativeDialogView nativeDialog = mIntersitialAdMap.get(id);
        	 if(nativeDialog != null)
        	 {
        		 // The map entry stays until onADClosed fires for this dialog.
        		 nativeDialog.cancleAD();
        	 }
         }
         
         @Override
 		 public void loadBanner(ADParam param)
 		 {
        	 // Created once with wrap-content size; setBannerLayoutParam later sets its margins
        	 // and gravity.
        	 if(mBannerAdContainer==null)
        	 {
        		 mBannerAdContainer=new FrameLayout(mActivity);
        		 mActivity.addContentView(mBannerAdContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        	 }
             param.setStatusLoadSuccess();
 		 }
         
         @Override
         public void openBanner(final ADParam adParam)
         {
        	 String pid = adParam.getCode();
        	 	// The view is built on the first openBanner with that call's param and container;
        	 	// later calls reuse it and bind the new param only through a new listener.
        	 	if(mBannerAdview==null)
			{
        		 			mBannerAdview = new NativeBannerView(mActivity, mAppid, pid, adParam,mBannerAdContainer);
			}
			mBannerAdview.loadInProcess(new NativeBannerView.BannerADListener() {
				
				@Override
				public void onADPresent(NativeBannerView banner) {
					ADManager.getInstance().onADTJ(adParam,1,1);
					adParam.openSuccess();
				}
				
				@Override
				public void onADLoaded(NativeBannerView banner) {
					ADManager.getInstance().onADTJ(adParam,0,1);
					// A param closed before the load finished is counted as loaded but not shown.
					if(adParam.getStatus()==ADParam.ADItemStaus_Closed)
					{
						return ;
					}
					openNativeBanner(adParam);
				}
				
				@Override
				public void onADError(NativeBannerView banner, int code, String cause) {
					Log.i(TAG, String.format("NativeBanner onADError, error code: %d, error msg: %s", code, cause));
					ADManager.getInstance().onADTJ(adParam,0,0);
					adParam.setStatusLoadFail();
					adParam.openFail();
				}
				
				@Override
				public void onADClosed(NativeBannerView banner) {
					adParam.setStatusClosed();
				}
				
				@Override
				public void onADClicked(NativeBannerView banner) {
					ADManager.getInstance().onADTJ(adParam,2,1);
					adParam.onClicked();
				}
			});
         }
        private void openNativeBanner(ADParam param)
      {
      	// Needs loadBanner to have created the container and openBanner to have created the view;
      	// otherwise the open fails.
      	if(mBannerAdContainer!=null&&mBannerAdview!=null)
      	{
			setBannerLayoutParam(param);
      		mBannerAdContainer.removeAllViews();
      		// Adds the view only when it has no parent, so a view already attached is not added
      		// twice.
      		if(mBannerAdview.getParent()==null)
			{
				mBannerAdContainer.addView(mBannerAdview);
      			}
      			mBannerAdview.showAD();
      		}else{
      			param.openFail();
      		}
      }
		private void setBannerLayoutParam(ADParam param)
		{
			FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) mBannerAdContainer.getLayoutParams();
			// x and y are margins in pixels, with an empty value meaning -1 (unset). A value that is
			// not a number throws NumberFormatException.
			String x = param.getValue("x");
			int mx=-1;
			if(x.length()>0)
			{
				mx=Integer.parseInt(x);
			}
			String y = param.getValue("y");
			int my=-1;
			if(y.length()>0)
			{
				my=Integer.parseInt(y);
			}
			// An unset axis has no margin.
			layoutParams.setMargins(mx==-1?0:mx, my==-1?0:my, 0, 0);

			// Example: x="" and y="100" give margins (0,100) and gravity CENTER_HORIZONTAL; x="20"
			// and y="" give margins (20,0) and gravity BOTTOM.
			if(mx==-1)
			{
			  layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			}
			if(my==-1)
			{
			  // With both x and y unset the banner sits at the bottom centre.
			  layoutParams.gravity=mx==-1?Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL:Gravity.BOTTOM;
			}
			Log.d(TAG, " x=="+mx+"  y=="+my);
			mBannerAdContainer.setLayoutParams(layoutParams);
		}
        
 		 
         @Override
         public void closeBanner(ADParam param)
         {
        	 		   // Before the first openBanner there is no banner to close.
        	 		   if(mBannerAdview==null)
        	 		   {
        	 			   return;
        	 		   }
        	 		   // The view object is kept, so the next openBanner reuses it.
        	 		   mBannerAdview.cancleAD();
        	 		   mBannerAdview.destroyDrawingCache();
        	 		   mBannerAdContainer.removeAllViews();
         }
 
        @Override
        public String getAgentName()
        {
        	return AGENTNAME;
        }
        
        @Override
        public void onDestroy(Activity a) {
        	
        	super.onDestroy(a);
        }
        
        /////////////////////////////////////////////////////////////////////////////////////////
        //以下视频接口尚不支持
		@Override
		public void loadVideo(ADParam param) {
			 
		}

		@Override
		public void openVideo(ADParam param) {
			
		}

		@Override
		public void closeVideo(ADParam param) {
			
		}
		
        @Override
        public void loadOfferWall(ADParam param) {
         
        }
        @Override
        public void openOfferWall(ADParam param) {
         
        }
}
