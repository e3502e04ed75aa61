/*
 * Maps HTTP status codes, plus two local ids, to string resources holding user-facing error
 * messages. getErrorByCode scans the constants in declaration order and falls back to
 * UNDEFINED_ERROR. For example, 401 yields UNAUTHORIZED, while 404 has no constant and yields
 * UNDEFINED_ERROR.
 */
package com.dorvaren.biocadpro.shared.network;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

public enum NetworkErrorEnum implements ProguardKeeper {

    UNPROCESSABLE_ENTITY(422, R.string.network_error_422),
    UNAUTHORIZED(401, R.string.network_error_401),
    FORBIDDEN(403, R.string.network_error_403),
    INTERNAL_SERVER_ERROR(500, R.string.network_error_500),
    REQUEST_TIMEOUT(408, R.string.network_error_408),
    GATEWAY_TIMEOUT(504, R.string.network_error_504),
    /**
     * Ids 0 and 1 are not HTTP statuses; onError uses these two constants for failures that carry
     * no status code.
     */
    UNDEFINED_ERROR(0, R.string.network_error_undefined),
    NO_INTERNET_CONNECTION(1, R.string.network_error_no_connection);

    private int errorId;
    private int errorMsgSrc;

    NetworkErrorEnum(int errorId, int errorMsgSrc) {
        this.errorId = errorId;
        this.errorMsgSrc = errorMsgSrc;
    }

    public static NetworkErrorEnum getErrorByCode(int errorCode) {
        for (NetworkErrorEnum error : NetworkErrorEnum.values()) {
            if (error.getErrorId() == errorCode) {
                return error;
            }
        }
        return UNDEFINED_ERROR;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getErrorMsgSrc() {
        return errorMsgSrc;
    }
}
