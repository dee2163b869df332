/*
 * The result of a login (AuthUploadHelper.login / loginInBackground): onSuccess, or onError with
 * the server's code and message.
 */
package app.config2

abstract class LoginCallback : ActionCallback
