/*
 * Receives the results of authentication calls: the logged-in user, or a general API response.
 */
package app.util;

import com.zalvibex.parentof.parent.pojo.ApiResponseBeen;
import com.zalvibex.parentof.parent.pojo.LoginUserPojo;

public interface AuthCallback {

    public void onLoginResponse(LoginUserPojo loginUserPojo);

    public void onAuthResponse(ApiResponseBeen apiResponse);
}
