/*
 * Drives the group settings screen, with each public method issuing one IM API request and passing
 * success to the attached GroupInfoView. Methods that act for the current user (exit, info,
 * do-not-disturb, pin) first fetch that user through iTalkingCall and build the request inside
 * that callback. loadMembers and the two update methods take their ids directly and skip that
 * step. Id lists are flattened into comma-separated strings by joinIds before sending, and every
 * request is bound to the given activity's schedulers.
 */
package com.prinetra.app.library_im.presenter

import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.bean.MemberBean
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.view.GroupInfoView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GroupInfoPresenter : BasePresenter<GroupInfoView>() {
    /**
     * Shared by every user-scoped method, so it must be set before any of them runs or the
     * lateinit read throws.
     */
    lateinit var iTalkingCall: UserInfoView

    /**
     * Joins ids with commas and no trailing separator. For example, ["3", "8", "12"] becomes
     * "3,8,12" and an empty collection becomes an empty string. Output order follows iteration
     * order, which the update methods rely on to keep their three lists aligned.
     */
    private fun joinIds(ids: Collection<String>): String {
        val sb = StringBuilder()
        for (id in ids) {
            sb.append(id).append(",")
        }
        // Drops the comma appended after the last id. The guard keeps deleteCharAt from being
        // called with index -1 on an empty builder, which would throw.
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * Removes the current user from the group via deleteUser. On success the view only has its
     * loading state hidden.
     */
    fun exitGroup(activity: RxAppCompatActivity, groupId: String) {
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo?) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .deleteUser(groupId, null, msg?.guid, null, null)
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<Void>(activity) {
                            override fun onSuccess(bean: Void?) {
                                view.hideLoading()
                            }

                            override fun onError(code: Int, msgNew: String) {

                            }
                        })
            }

        })
    }

    /**
     * Hands the possibly null GroupBean straight to the view, so onInfoSuccess must accept null.
     */
    fun getGroupInfo(activity: RxAppCompatActivity, groupId: String) {
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo?) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .getGroupInfo(groupId, msg?.guid)
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<GroupBean>(activity) {
                            override fun onSuccess(groupBean: GroupBean?) {
                                view.onInfoSuccess(groupBean)
                            }

                            override fun onError(code: Int, msgNew: String) {

                            }
                        })
            }

        })

    }

    /**
     * Takes the user id from the caller instead of iTalkingCall, so it does not depend on the
     * user-info source being set.
     */
    fun loadMembers(activity: RxAppCompatActivity, groupId: String, userId: String) {
        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                .getGroupMembers(groupId, userId)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<MemberBean>>(activity) {
                    override fun onSuccess(groupBean: List<MemberBean>?) {
                        // A null body becomes an empty list, so showMembers always gets a non-null
                        // list.
                        view.showMembers(groupBean ?: listOf())
                    }

                    override fun onError(code: Int, msgNew: String) {

                    }
                })
    }

    /**
     * Sends three separately joined lists in one request, with the literal "1" as the second
     * argument. Callers must keep memberIds, names and teachers aligned by index, because nothing
     * here relates them.
     */
    fun updateGroupMembers(activity: RxAppCompatActivity, groupId: String, memberIds: List<String>, names: List<String>, teachers: List<String>) {
        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                .deleteUser(groupId, "1", joinIds(memberIds), joinIds(names), joinIds(teachers))
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<Void>(activity) {
                    override fun onSuccess(groupBean: Void?) {
                        view.showEmpty()
                    }

                    override fun onError(code: Int, msgNew: String) {

                    }
                })
    }

    /**
     * Builds the same three aligned lists from MemberBean objects and sends them with "2" instead
     * of "1". For example, members (id "5", name "A", isteacher "1") and (id "9", name "B",
     * isteacher "0") produce "5,9", "A,B" and "1,0". An empty list sends three empty strings.
     */
    fun updateGroupMemberBeans(activity: RxAppCompatActivity, groupId: String, bean: List<MemberBean>) {
        val memberIds = mutableListOf<String>()
        val names = mutableListOf<String>()
        val teachers = mutableListOf<String>()
        for (member in bean) {
            memberIds.add(member.memberId)
            names.add(member.name)
            teachers.add(member.isteacher)
        }
        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                .deleteUser(groupId, "2", joinIds(memberIds), joinIds(names), joinIds(teachers))
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<Void>(activity) {
                    override fun onSuccess(groupBean: Void?) {
                        view.showEmpty()
                    }

                    override fun onError(code: Int, msgNew: String) {

                    }
                })
    }

    /**
     * Maps the flag to "1" or "0" for setShowName, and reports the same flag to the view only
     * after the request succeeds.
     */
    fun setDoNotDisturb(activity: RxAppCompatActivity, groupId: String, doNotDisturb: Boolean) {
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo?) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .setShowName(groupId, msg?.guid, if (doNotDisturb) "1" else "0")
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<Void>(activity) {
                            override fun onSuccess(groupBean: Void?) {
                                view.setLoading(doNotDisturb)
                            }

                            override fun onError(code: Int, msgNew: String) {

                            }
                        })
            }

        })
    }

    /**
     * Same pattern for pinning: setGroupTop receives "1" or "0", and on success view.setEditable
     * receives the original flag.
     */
    fun setTopChat(activity: RxAppCompatActivity, groupId: String, isTopChat: Boolean) {
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo?) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .setGroupTop(groupId, msg?.guid, if (isTopChat) "1" else "0")
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<Void>(activity) {
                            override fun onSuccess(groupBean: Void?) {
                                view.setEditable(isTopChat)
                            }

                            override fun onError(code: Int, msgNew: String) {

                            }
                        })
            }

        })

    }
}
