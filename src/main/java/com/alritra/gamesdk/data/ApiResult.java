/*
 * Concrete ResultBase type for replies that need nothing beyond the base fields, for example to
 * read the server's info message.
 */
package com.alritra.gamesdk.data;

import com.alritra.gamesdk.model.response.ResultBase;

public class ApiResult extends ResultBase<ApiResult> {
}
