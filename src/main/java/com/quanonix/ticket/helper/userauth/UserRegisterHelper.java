/*
 * Runs the account calls (associating credentials, phone registration, requesting and checking an
 * SMS code, and unbinding an account) off the UI thread, each as an AsyncTaskEx bound to the
 * stored Activity. Every public method follows the same path: callback.onPrevious before the
 * request, a SOAP or service call in doInBackground, callback.onCancelled with the exception when
 * the task is cancelled, and result handling in onPostExecute. The private helpers wrap arguments
 * in ksoap2 PropertyInfo objects whose names are the request fields the webservice wrappers send.
 * Success is read from a "Result" value of "0"; failures show a toast and close the loading
 * dialog, and only successes reach callback.onComplete. Every callback is optional and is checked
 * for null before use.
 */
package com.quanonix.ticket.helper.userauth;

import android.app.Activity;
import android.util.Log;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.complex.AdditionInfo;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.model.complex.VerifyRequestInfo;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;
import com.quanonix.ticket.webservice.wcf.VerifyServiceWebservice;
import com.quanonix.ticket.webservice.wcf.VerifyServiceWebservice.VerifyRequestType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 注册辅助类
 * */
public class UserRegisterHelper {

    public static final int REGISTER_SUCCESS = 2000;

    public final static Logger LOGGER = LoggerFactory.getLogger("UserRegisterHelper");

    /**
     * The Activity used to start tasks and show toasts; callVerify and callDissociate return early
     * when it is null.
     */
    private Activity _context;

    public UserRegisterHelper(Activity context) {
        _context = context;
    }

    /**
     * 用户关联接口：用来做新用户注册和第三方帐号注册
     *
     * @param rawUser            用来关联的用户信息
     * @param rawType            用户信息的类型（如微信、手机、QQ、微博等）
     * @param newUser            新注册用户信息
     * @param newType            新用户帐号类型
     * @param additionInfo       第三方帐号需要的额外用户信息  姓名、头像、性别
     */
    public void associate(final UserCredential rawUser, final UserCredentialType rawType,
            final PasswordCredential newUser, final UserCredentialType newType, final AdditionInfo additionInfo,
            final ServiceCallback callback) {
        // No status check is done here, so callback.onComplete receives the raw response whatever
        // its result code; a null response throws at the debug log before the callback runs.
        new AsyncTaskEx<Void, Void, Object>(_context, false) {
            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected Object doInBackground(Void... params) throws Exception {
                return callWebserviceAssociate(rawUser, rawType, newUser, newType, additionInfo);
            }

            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                if (callback != null) {
                    callback.onCancelled(e);
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                userBindResponse(object);
            }

            private void userBindResponse(Object object) {
                LOGGER.debug("Response from [Associate] : {}", object.toString());

                if (callback != null) {
                    callback.onComplete(object);
                }
            }

        }.execute();
    }

    /**
     * Builds the three request properties in order (the existing credential, the new password
     * credential, the extra profile data) and passes both credential types next to the properties
     * they describe.
     */
    private Object callWebserviceAssociate(UserCredential rawUserCredential, UserCredentialType rawType,
            PasswordCredential newPasswordCredential, UserCredentialType userCredentialType, AdditionInfo additionInfo)
            throws IOException, XmlPullParserException {
        // rawUserCredential 信息参数
        PropertyInfo rawUserCredentialPi = new PropertyInfo();
        rawUserCredentialPi.setName("RawCredential");
        rawUserCredentialPi.setValue(rawUserCredential);
        // The type comes from the runtime class, so a null rawUserCredential or
        // newPasswordCredential throws here before any request is sent.
        rawUserCredentialPi.setType(rawUserCredential.getClass());

        // newPasswordCredential 信息参数
        PropertyInfo newUserCredentialPi = new PropertyInfo();
        newUserCredentialPi.setName("NewCredential");
        newUserCredentialPi.setValue(newPasswordCredential);
        newUserCredentialPi.setType(newPasswordCredential.getClass());

        // additionInfo 信息参数
        PropertyInfo additionInfoPi = new PropertyInfo();
        additionInfoPi.setName("AdditionInfo");
        // No type is set for AdditionInfo, so a null additionInfo does not throw at this point,
        // unlike the two credentials.
        additionInfoPi.setValue(additionInfo);

        // Lists the three complex types carried by the request; it is handed to callAssociate
        // together with the properties.
        List<Class> listClass = new ArrayList<Class>();
        listClass.add(UserCredential.class);
        listClass.add(PasswordCredential.class);
        listClass.add(AdditionInfo.class);
        return AuthenticationServiceWebservice.callAssociate(rawType, rawUserCredentialPi, userCredentialType,
                newUserCredentialPi, false, additionInfoPi, listClass);
    }

    /**
     * 手机注册
     */
    public void callRegister(final String name, final String pass, final ServiceCallback callback) {
        new AsyncTaskEx<Void, Void, Message>(_context, false) {
            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected Message doInBackground(Void... params) throws Exception {
                // Registers with only the name and password; all six remaining fields are sent as
                // empty strings.
                return UserService.phoneUserRegister(name, pass, "", "", "", "", "", "");
            }

            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                if (callback != null) {
                    callback.onCancelled(e);
                }
            }

            @Override
            protected void onPostExecute(Message result) {
                // Result "0" is success and is the only case passed to the callback; a null result
                // throws here.
                if ("0".equals(result.getResult())) {
                    AndroidUtil.showToast(_context, "注册成功！");

                    if (callback != null) {
                        callback.onComplete(result);
                    }
                } else {
                    // On failure the callback is not told, so the caller must rely on the toast
                    // and the closed loading dialog.
                    registerFailure(result);
                    AndroidUtil.cancellLoadingDialog();
                }
            }

            private void registerFailure(Message result) {
                String showMsg;
                // Codes map to messages: 51200 user already exists, 51204 name too long, 51499
                // wrong name or password, and any other code, including an unknown one, falls to a
                // generic system error. Every message is prefixed with the same retry text.
                if ("51200".equals(result.getResult())) {
                    showMsg = "用户已存在";
                    AndroidUtil.showToast(_context, "注册失败,请重试！" + "\n" + showMsg);
                    return;
                } else if ("51204".equals(result.getResult())) {
                    showMsg = "用户名过长！";
                    AndroidUtil.showToast(_context, "注册失败,请重试！" + "\n" + showMsg);
                    return;
                } else if ("51499".equals(result.getResult())) {
                    showMsg = "用户名或密码错误！";
                    AndroidUtil.showToast(_context, "注册失败,请重试！" + "\n" + showMsg);
                    return;
                } else {
                    showMsg = "系统出错！";
                    AndroidUtil.showToast(_context, "注册失败,请重试！" + "\n" + showMsg);
                    return;
                }
            }
        }.execute();
    }

    /**
     * 请求短信验证码
     *
     * @param phone    手机号码
     * @param key      密匙
     */
    public void callRequestVerify(final String phone, final String key, final ServiceCallback callback) {
        new AsyncTaskEx<Void, Void, Object>(_context, false) {
            @Override
            protected Object doInBackground(Void... params) throws Exception {
                return callWebserviceRequestVerify(phone, key);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                if (callback != null) {
                    callback.onCancelled(e);
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                Log.i("Response from [RequestVerify] : {}", object.toString());
                // The response carries a "Data" child holding "Result" and "Detail"; a missing
                // Data throws a NullPointerException on the next line.
                SoapObject sob = (SoapObject) ((SoapObject) object).getProperty("Data");
                String result = sob.getProperty("Result").toString();
                if ("0".equals(result)) {
                    AndroidUtil.showToast(_context, "请求成功,请查收你的短信，获取验证码！");
                    if (callback != null) {
                        // The callback receives only Detail's text, not the whole response.
                        callback.onComplete(sob.getProperty("Detail").toString());
                    }
                } else {
                    AndroidUtil.cancellLoadingDialog();
                    AndroidUtil.showToast(_context, "获取验证码失败！");
                    return;
                }
            }
        }.execute();
    }

    private Object callWebserviceRequestVerify(String phone, String key) throws IOException, XmlPullParserException {
        // verifyRequestInfo 信息参数
        VerifyRequestInfo verifyRequestInfo = new VerifyRequestInfo(phone, key);
        PropertyInfo verifyRequestInfoPi = new PropertyInfo();
        verifyRequestInfoPi.setName("VerifyInfo");
        verifyRequestInfoPi.setValue(verifyRequestInfo);
        verifyRequestInfoPi.setType(verifyRequestInfo.getClass());

        return VerifyServiceWebservice.callRequestVerify(VerifyRequestType.PHONE, verifyRequestInfoPi,
                VerifyRequestInfo.class);
    }

    /**
     * 验证验证码
     */
    public void callVerify(final String requestId, final String verifyCode, final ServiceCallback callback) {
        // With no Activity the method returns at once, and no callback method is invoked at all.
        if (_context == null) {
            return;
        }

        new AsyncTaskEx<Void, Void, Object>(_context, false) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                if (callback != null) {
                    callback.onCancelled(e);
                }
            }

            @Override
            protected Object doInBackground(Void... params) throws Exception {

                return VerifyServiceWebservice.callVerify(requestId, verifyCode);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                LOGGER.debug("response from[callVerify]:{}", result.toString());
                // A missing Result counts as success here: for example, Result "0" or no Result
                // both reach onComplete with the whole response, while Result "1" shows the
                // wrong-code toast.
                Object resultSo = ((SoapObject) ((SoapObject) result).getProperty("Data")).getProperty("Result");
                if (resultSo != null && !"0".equals(resultSo.toString())) {
                    AndroidUtil.cancellLoadingDialog();
                    AndroidUtil.showToast(_context, "验证码不正确！");
                    return;
                } else if (callback != null) {
                    callback.onComplete(result);
                }
            }

        }.execute();
    }

    //===========================================解除绑定=====================================================
    public void callDissociate(final UserCredentialType type, final ServiceCallback callback) {
        // A null or finishing Activity ends the call quietly, with no callback.
        if(_context ==null || _context.isFinishing()) return;
        new AsyncTaskEx<Void, Void, Object>(_context, false) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                if (callback != null) {
                    callback.onCancelled(e);
                }
            }

            @Override
            protected Object doInBackground(Void... params) throws Exception {

                // The user is identified by the auth id of the current session login, and type
                // names the account kind to unbind; with no logged-in user this fails inside the
                // task.
                return callDissociate(UserCredentialType.AUTH_ID,
                        SessionManager.getLoginUser().getAuthId(), type);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Any non-null response is passed on unchecked, and a null one skips the callback
                // entirely.
                if (result != null) {
                    if(callback != null) callback.onComplete(result);
                } else {
                    return;
                }
            }

        }.execute();
    }

    /**
     * Wraps the identifier in a UserCredential sent as "Credential"; type says how that identifier
     * is to be read, and dissociateType selects the account that is removed.
     */
    private Object callDissociate(UserCredentialType type, String identifier, UserCredentialType dissociateType)
            throws IOException, XmlPullParserException {

        // userCredential 信息参数
        UserCredential userCredential = new UserCredential(identifier);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("Credential");
        pi.setValue(userCredential);
        pi.setType(userCredential.getClass());

        return AuthenticationServiceWebservice.callDissociate(type, pi, dissociateType, UserCredential.class);
    }

}
