/*
 * The failure that TeacherSession's request callbacks receive: an ApiErrorCode (code and message).
 */
package app.config2

typealias RequestError = ApiErrorCode
