/*
 * Receives the parsed ApiResponse of a finished request made through ApiCaller.
 */
package app.util;

import com.zalvibex.parentof.parent.utils.ApiResponse;

public interface ApiCallback {
    void onApiResponse(ApiResponse apiResponse);
}
