/*
 * Sends an ADParam through Java serialization and checks that the copy still reports openSuccess,
 * onClicked and openFail to the result listener that AdTestSupport installs, tagged with its id
 * 70, in call order. The copy also keeps its values. Asking it for a key that was never put gives
 * an empty string, as the "height" check shows.
 */
package com.norneVio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ADParamTest {

    @Test
    public void resultsOfACopyReachTheGameWithItsValues() throws Exception {
        AdTestSupport game = new AdTestSupport();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("width", "300");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new ADParam(70, "splash", values));
        ADParam copy = (ADParam) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.openSuccess();
        copy.onClicked();
        copy.openFail();
        assertEquals(Arrays.asList("70:success", "70:click", "70:fail"), game.results);
        assertEquals("300", copy.getValue("width"));
        assertEquals("", copy.getValue("height"));
    }
}
