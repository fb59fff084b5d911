/*
 * Declares no fields, so Gson reads no values from the reply into it.
 */
package com.leo.network.response;

public class UploadAvatarReponse {
}
