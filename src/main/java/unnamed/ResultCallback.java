package unnamed;

import com.ralbeFen.SocialResult;

/**
 * The game's callback for a social call's result.
 */
public interface ResultCallback {
    /**
     * Takes the base SocialResult, so login and user-info results both fit this one callback.
     */
    void onResult(SocialResult result);
}
