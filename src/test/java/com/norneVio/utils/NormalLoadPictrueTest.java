/*
 * Feeds NormalLoadPictrue a decodable PNG and four inputs that cannot give a picture, and records
 * each answer as its size or "fail".
 */
package com.norneVio.utils;

import static com.norneVio.AdTestSupport.picture;
import static com.norneVio.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalLoadPictrueTest {

    private final List<String> answers = new ArrayList<String>();

    /**
     * Remembers the answer count so that waitFor returns once this url has answered, keeping the
     * answers in the order of the calls.
     */
    private void load(String url) throws Exception {
        final int before = answers.size();
        new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                answers.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onFail() {
                answers.add("fail");
            }
        });
        waitFor(() -> answers.size() > before);
    }

    @Test
    public void picturesAreDecodedAndAnythingElseFails() throws Exception {
        // The 30x20 PNG decodes to "30x20"; a null url, an empty url, a file holding text and a
        // missing file each answer "fail".
        load(picture("pic", 30, 20));
        load(null);
        load("");
        load(picture("text", 0, 0));
        load("file:/no/such/picture.png");
        assertEquals("[30x20, fail, fail, fail, fail]", answers.toString());
    }
}
