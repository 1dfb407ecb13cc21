/*
 * Wraps the account server's HTTP endpoints and the SDK's local account storage. Each request
 * method starts from addCommon's shared fields: the platform tag, phoneid, a seconds timestamp
 * shifted by WebUtil.getAPISystemTime, pvc, and game and channel from manifest meta-data. It then
 * adds its own parameters, appends a sign from Signature.parse last, posts through HttpUtils to a
 * URL looked up by key through PropertiesUtils, and usually parses the reply into a JSONObject.
 * Local state lives in the SharedPreferences files "user", "autoname", "cof", "quick_login" and
 * "userid". addCommon reads the static appInfo filled by the constructor, so game and channel are
 * only sent once a UserManager has been built.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.NetworkError;
import com.dalvirio.gamesdk.entity.Note;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.CheckNetUtils;
import com.dalvirio.gamesdk.util.DeviceUtils;
import com.dalvirio.gamesdk.util.HttpUtils;
import com.dalvirio.gamesdk.util.PropertiesUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Signature;
import com.dalvirio.gamesdk.util.StreamUtils;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    /**
     * Shared by every instance and by the static addCommon. The constructor sets it with
     * GET_META_DATA so that metaData is filled. It stays null if the package lookup fails, and
     * addCommon then leaves out game and channel.
     */
    private static ApplicationInfo appInfo;
    Context context;
    /**
     * Looks up endpoint URLs by key, such as "login_url", through getProerties. Several methods
     * build a fresh PropertiesUtils for the same lookup instead of using this one.
     */
    PropertiesUtils properties = new PropertiesUtils();
    /**
     * May be null; offline calls then return null without showing the no-network toast.
     */
    Handler handler;

    /**
     * Shows the no-network toast; offline instance methods post it to the handler so the toast
     * runs on the handler's thread and not on the caller's.
     */
    Runnable runnable;

    /**
     * Written in this code only by openUserWithData, which stores each account it builds from
     * third-party login data here.
     */
    public static User currentUser;
    public static String isPhoneBing = "0";

    /**
     * Keeps the context and handler for later requests, prepares the offline toast runnable and
     * refreshes the static appInfo. Each construction replaces appInfo for all callers.
     */
    public UserManager(final Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        runnable = new Runnable() {
            @Override
            public void run() {
                Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_net")));
            }
        };
        try {
            // A NameNotFoundException is only printed, leaving appInfo as it was, which is null if
            // no earlier construction succeeded.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new map of the fields every request shares; callers add their own keys and then the
     * sign. Each call gives a fresh map, so callers may change it freely.
     */
    public static HashMap<String, Object> addCommon(Context context) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        long apitime = WebUtil.getAPISystemTime(context);
        // Seconds, not milliseconds: for example, 1,000,000,500 ms becomes 1,000,000. An offset of
        // -20 from getAPISystemTime then gives a timestamp of 999,980, sent as the string
        // "999980".
        long timeStamp = (System.currentTimeMillis()) / 1000;
        // A zero offset is treated as "no offset" and leaves the local seconds unchanged.
        if (apitime != 0) {
            timeStamp += (apitime);
        }
        result.put("mobile", "android");
        result.put("phoneid", DeviceUtils.getPhoneId(context));
        result.put("timestamp", timeStamp + "");
        // pvc comes from a string resource found by name, so the resource must exist in the host
        // app.
        result.put("pvc", context.getString(RHelper.getStringResIDByName(context, "com_2y9y_pvc")));
        // game and channel are read from manifest meta-data under their com_2y9y keys; without
        // appInfo they are simply missing from the map.
        if (appInfo != null) {
            result.put("game", appInfo.metaData.getString("com_2y9y_sdkprotocolgame"));
            result.put("channel", appInfo.metaData.getString("com_2y9y_channel"));
            Print.out("游戏名：" + appInfo.metaData.getString("com_2y9y_sdkprotocolgame"));
        }
        return result;
    }


    /**
     * 获取当前登录用户名称
     *
     * @param context
     * @return
     */
    public static String getCurrentName(Context context) {
        // Returns "" when nothing has been stored under "autoname"; callers send this value as the
        // username.
        String name = "";
        SharedPreferences sp = context.getSharedPreferences("autoname", Context.MODE_PRIVATE);
        if (sp != null)
            name = sp.getString("autoname", "");
        return name;
    }

    /**
     * Copies the top-level a, message and code into the user, then copies the account fields from
     * the nested "data" object when one is present. It fills the caller's User in place, so an
     * exception part way leaves it partly filled.
     */
    private void parseUser(JSONObject jsonObject, User user) throws JSONException {
        user.setA(jsonObject.optString("a"));
        user.setMessage(jsonObject.optString("message"));
        user.setCode(jsonObject.optInt("code"));

        // optString returns "" for a missing key, and the nested object as its JSON text
        // otherwise. That text is parsed again into jo below.
        String data = jsonObject.optString("data");
        if (data != null && !data.equals("")) {
            JSONObject jo = new JSONObject(data);
            user.setAccesstoken(jo.optString("accesstoken"));
            user.setAccount_status(jo.optInt("account_status"));
            user.setChannel(jo.optString("channel"));
            user.setLogintime(jo.optString("logintime"));
            user.setNickname(jo.optString("nickname"));
            user.setOpenuid(jo.optString("openuid"));
            user.setPassword(jo.optString("password"));
            user.setRoleid(jo.optString("roleid"));
            user.setRolename(jo.optString("rolename"));
            user.setServerid(jo.optString("serverid"));
            user.setSex(jo.optString("sex"));
            user.setSign(jo.optString("sign"));
            user.setUserid(jo.optString("userid"));
            user.setUsername(jo.optString("username"));
            user.setBind_username(jo.optString("bind_username"));
            user.setGame(jo.optString("game"));
            // bind_phone defaults to "0" when absent; every other missing string field becomes ""
            // through optString.
            user.setBind_phone(jo.optString("bind_phone", "0"));
            user.setIsBind(jo.optString("is_bind"));
            user.setOauth(jo.optBoolean("isOauth"));
        }
    }

    // 在后台线程提交等级
    public static void setRank(final Context context, final String rank) throws Exception {
        // Runs on a new thread so the blocking HTTP post never runs on the caller's thread. Any
        // failure is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = new PropertiesUtils().getProerties(context, "rank_url");
                    HashMap<String, Object> result = UserManager.addCommon(context);
                    result.put("rank", rank);
                    result.put("username", UserManager.getCurrentName(context));
                    // The sign is computed last so that Signature.parse receives the map with
                    // every other parameter already in it. A key put after this line would be
                    // posted but not passed to the signing call.
                    result.put("sign", Signature.parse(context, result));
                    // The response stream is not read; the result of the rank submission is not
                    // checked.
                    HttpUtils.postByHttpClient(context, "submitRank", url, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("submitRank异常");
                }
            }
        }.start();
    }

    /**
     * Blocking worker for the public setRole. It posts the logged-in user's login time, role id
     * and role name, then sends an "alive" message through HeartManager. Failures of the post or
     * of the heartbeat are printed and dropped.
     */
    static void setRole(Context context) {
        String url = new PropertiesUtils().getProerties(context, "setRole_url");
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.putAll(addCommon(context));
        result.put("username", getCurrentName(context));
        // Role data is read back from UserDeclare's user, so it must have been stored there before
        // this runs; the public overload does that before starting the thread.
        result.put("logintime", UserDeclare.getUser(context).getLogintime());
        result.put("roleid", UserDeclare.getUser(context).getRoleid());
        result.put("rolename", UserDeclare.getUser(context).getRolename());
        result.put("sign", Signature.parse(context, result));
        try {
            Print.out("setRole==" + WebUtil.read(HttpUtils.postByHttpClient(context, "setRole", url, result)));
            // Only reached if the post did not throw, so a failed setRole sends no "alive"
            // message.
            HeartManager.getHeartManager(context).sendMessage("alive", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new role locally and reports it on a background thread. Offline, it shows the
     * toast directly through Toasts, since the static method has no handler. When no user is
     * logged in, it does nothing at all.
     */
    public static void setRole(final Context context, String roleId, String roleName) {
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_net")));
        } else if (UserDeclare.isLogin(context)) {
            // The local stores are updated before the thread starts because setRole(context) reads
            // the role from UserDeclare's user.
            UserDeclare.setRole(context, roleName);
            UserDeclare.setRoleID(context, roleId);
            UserDeclare.getUser(context).setRoleid(roleId);
            UserDeclare.getUser(context).setRolename(roleName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserManager.setRole(context);
                }
            }).start();
        }
    }

    /**
     * Blocking worker for the public setServer; it posts only the server id, with the login time,
     * then sends an "alive" heartbeat.
     */
    static void setServer(Context context) {
        String url = new PropertiesUtils().getProerties(context, "setServer_url");
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.putAll(addCommon(context));
        result.put("username", getCurrentName(context));
        result.put("logintime", UserDeclare.getUser(context).getLogintime());
        result.put("serverid", UserDeclare.getUser(context).getServerid());
        result.put("sign", Signature.parse(context, result));
        try {
            Print.out("setServer==" + WebUtil.read(HttpUtils.postByHttpClient(context, "setServer", url, result)));
            HeartManager.getHeartManager(context).sendMessage("alive", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the public setRole: a toast when offline, then local updates and a background
     * post. A null serverId or a logged-out state skips everything.
     */
    public static void setServer(final Context context, String serverId, String serverName) {
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_net")));
        } else if (serverId != null && UserDeclare.isLogin(context)) {
            UserDeclare.setServerid(context, serverId);
            UserDeclare.setServerName(context, serverName);
            UserDeclare.getUser(context).setServerid(serverId);
            // The server name is only kept locally; setServer(context) sends just serverid.
            UserDeclare.getUser(context).setServerName(serverName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserManager.setServer(context);
                }
            }).start();
        }
    }

    //自动登录
    public JSONObject autoLogin(User user) {
        // Returns null when offline, when user is null, or when the post or JSON parsing fails;
        // otherwise it returns the server's parsed reply.
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            try {
                if (user != null) {
                    String url = properties.getProerties(context, "login_auto_url");
                    HashMap<String, Object> result = addCommon(context);
                    result.put("username", user.getUsername());
                    // Replaces the seconds timestamp from addCommon with the user's stored login
                    // time, so the request carries the login time under "timestamp".
                    result.put("timestamp", user.getLogintime());
                    result.put("accesstoken", user.getAccesstoken());
                    result.put("sign", Signature.parse(context, result));
                    InputStream inputStream = HttpUtils.postByHttpClient(context,
                            "autoLogin", url, result);
                    json = new JSONObject(StreamUtils.read(inputStream));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return json;
    }

    /*
     * 帐号绑定
     */
    public JSONObject bindingAccount(String username, String password,
                                     String email, String oldUsername) {
        // Links a new username, password and email to oldUsername. It has no connectivity check,
        // so offline failures surface only as a caught exception and a null return.
        JSONObject json = null;
        String url = new PropertiesUtils().getProerties(context, "binding_account_url");
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.putAll(addCommon(context));
        result.put("username", username);
        result.put("password", password);
        result.put("email", email);
        result.put("oldusername", oldUsername);
        result.put("sign", Signature.parse(context, result));

        try {
            InputStream inputStream = HttpUtils.postByHttpClient(context, "bindingAccount", url, result);
            String jsonStr = WebUtil.read(inputStream);
            // Logs only the reply length, not its content.
            Print.out("bindingAccount==" + jsonStr.length());
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /*
     * 登录帐号绑定验证接口
     */
    public JSONObject bindingCheck(String username, String password,
                                   String email) {
        // Posts the username, password and email for the binding check and returns the parsed
        // reply, or null on any failure. There is no connectivity check.
        String url = new PropertiesUtils().getProerties(context, "bindingCheck_url");
        JSONObject json = null;
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.putAll(addCommon(context));
        result.put("username", username);
        result.put("password", password);
        result.put("email", email);
        result.put("sign", Signature.parse(context, result));
        try {
            InputStream inputStream = HttpUtils.postByHttpClient(context, "bindingCheck", url, result);
            String jsonStr = WebUtil.read(inputStream);
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject bindingQuickLoginData(String username, String password,
                                            String oldUsername) {
        // Uses the same binding_account_url as bindingAccount but sends no email, and passes the
        // "bindingAutoRegs" label to postByHttpClient.
        String url = new PropertiesUtils().getProerties(context, "binding_account_url");
        JSONObject json = null;
        HashMap<String, Object> result = new HashMap<String, Object>();

        result.putAll(addCommon(context));
        result.put("username", username);
        result.put("password", password);
        result.put("oldusername", oldUsername);
        result.put("sign", Signature.parse(context, result));

        try {
            InputStream inputStream = HttpUtils.postByHttpClient(context, "bindingAutoRegs", url, result);
            String jsonStr = WebUtil.read(inputStream);
            Print.out("bindingQuickLoginData==" + jsonStr.length());
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * @param username    用户名
     * @param password    旧密码
     * @param newPassword 新密码
     * @return
     * @throws Exception
     */
    public JSONObject changePassword(String username, String password,
                                     String newPassword) throws Exception {
        // Unlike most request methods here, network and parse errors are thrown to the caller.
        // null is returned only when offline.
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            String url = properties.getProerties(context, "change_password_url");
            HashMap<String, Object> map = addCommon(context);
            map.put("username", username);
            map.put("password", password);
            map.put("newpassword", newPassword);
            map.put("sign", Signature.parse(context, map));
            InputStream inputStream = HttpUtils.postByHttpClient(context,
                    "changePassword", url, map);
            json = new JSONObject(StreamUtils.read(inputStream));
        }
        return json;
    }

    /**
     * Requests password recovery by username and callnumber. An empty or null callnumber returns
     * null without any request; failures are caught and give null.
     */
    public JSONObject findPassword(String username, String callnumber) {
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            if (!isEmpty(callnumber)) {
                String url = properties.getProerties(context, "forget_password_url");
                HashMap<String, Object> map = addCommon(context);
                map.put("callnumber", callnumber);
                map.put("username", username);
                map.put("sign", Signature.parse(context, map));
                try {
                    InputStream inputStream = HttpUtils
                            .postByHttpClient(context, "findPasswordError", url, map);
                    json = new JSONObject(StreamUtils.read(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    // 忘记密码
    public JSONObject forgetPassword(String username, String email) {
        // Posts to the same forget_password_url as findPassword but without the empty check. The
        // second argument is sent under "callnumber".
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            try {
                String url = properties.getProerties(context, "forget_password_url");
                HashMap<String, Object> result = addCommon(context);
                result.put("username", username);
                result.put("callnumber", email);
                result.put("sign", Signature.parse(context, result));
                InputStream inputStream = HttpUtils
                        .postByHttpClient(context, "forgetPassword", url, result);
                json = new JSONObject(StreamUtils.read(inputStream));
                // json is non-null here, because the constructor above either succeeded or threw
                // into the catch.
                Print.out("forgetPassword==" + json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * Reads a value stored by parseCof in the "cof" file; a missing key gives "".
     */
    public String getConfByKey(String key) {
        SharedPreferences sp = context.getSharedPreferences("cof",
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    //充值记录索引
    public ArrayList<HashMap<String, Object>> getDepositsRecord() throws Exception {
        // Returns a list of maps whose keys are prefixed with deposit_record_. It returns null
        // when offline, when the reply body is empty, or when "data" is "[]", empty or "null".
        // Network and JSON errors are thrown to the caller.
        ArrayList<HashMap<String, Object>> payDatas = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            // The list is created before the request, so a successful reply with records is the
            // only path that returns it.
            payDatas = new ArrayList<HashMap<String, Object>>();
            String url = properties.getProerties(context, "deposits_url");
            HashMap<String, Object> map = addCommon(context);
            map.put("username", getCurrentName(context));
            map.put("sign", Signature.parse(context, map));
            String resData = StreamUtils.read(HttpUtils.postByHttpClient(
                    context, "payRecord", url, map));

            if (resData != null && !resData.equals("")) {
                JSONObject object = new JSONObject(resData);
                // optString gives the data array's text, or "" when the key is absent, which
                // allows the empty-case checks before getJSONArray would throw.
                String datas = object.optString("data", "");
                if (datas.equals("[]") || datas.equals("") || "null".equals(datas) || datas == null)
                    return null;
                JSONArray array = object.getJSONArray("data");
                int size = array.length();
                // Each record maps game, paycode, gold, money and time to display keys; a missing
                // field becomes "".
                for (int i = 0; i < size; i++) {
                    JSONObject jo = array.getJSONObject(i);
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("deposit_record_game", jo.optString("game", ""));
                    data.put("deposit_record_way", jo.optString("paycode", ""));
                    data.put("deposit_record_gold", jo.optString("gold", ""));
                    data.put("deposit_record_money", jo.optString("money", ""));
                    data.put("deposit_record_time", jo.optString("time", ""));
                    payDatas.add(data);
                }
            } else {
                return null;
            }
        }
        return payDatas;
    }

    /**
     * Name of the SharedPreferences file shared by getQuickLoginData and saveQuickLoginData, which
     * both spell it out as the literal "quick_login".
     */
    private static final String QUICK_LOGIN_PATH = "quick_login";
    public static final String QUICK_LOGIN_KEY = "user_json";
    public static final String QUICK_LOGIN_BINDING_KEY = "is_binding";

    /**
     * Returns the stored quick-login JSON ("" if never saved) and the binding flag (false if never
     * saved). The result keys are the same strings as the two constants.
     */
    public HashMap<String, Object> getQuickLoginData() {
        SharedPreferences sp = context.getSharedPreferences("quick_login", Context.MODE_PRIVATE);
        String json = sp.getString(QUICK_LOGIN_KEY, "");
        boolean isBind = sp.getBoolean(QUICK_LOGIN_BINDING_KEY, false);
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("user_json", json);
        result.put("is_binding", isBind);
        return result;
    }

    //根据本地保存的用户信息 获取存在本地的用户名信息
    public ArrayList<String> getSavaUserNames() {

        // Lists the usernames saved by saveDataToXML whose stored "data" object is not marked
        // isOauth. This leaves out accounts flagged as third-party logins.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Set<? extends Map.Entry<String, ?>> entries = sp.getAll().entrySet();
        ArrayList<String> usernameList = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : entries) {
            String username = entry.getKey();
            // Every value in the "user" file is read as a String; saveDataToXML writes only
            // strings there.
            String value = (String) entry.getValue();
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject != null) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // An entry with no "data" object is skipped, as is one that cannot be parsed,
                    // whose JSONException is only printed.
                    if (dataObject != null && !dataObject.optBoolean("isOauth", false)) {
                        usernameList.add(username);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return usernameList;
    }

    /**
     * Sends only the common fields and sign. It returns the raw reply text unparsed, or null when
     * offline or on failure.
     */
    public String getSdkRuntimeConf() {
        String conf = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            String url = new PropertiesUtils().getProerties(context, "getSdkRuntimeConf_url");
            HashMap<String, Object> result = new HashMap<String, Object>();

            result.putAll(addCommon(context));
            result.put("sign", Signature.parse(context, result));
            try {
                InputStream inputStream = HttpUtils.postByHttpClient(
                        context, "getSdkRuntimeConf", url, result);
                conf = WebUtil.read(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conf;
    }

    /*
     * 发送短信验证接口(获取验证码)
     */
    public JSONObject getSmsCode(String phoneNum) throws Exception {
        // Requests an SMS code for phoneNum, tied to the current stored username. An empty phone
        // number returns null without a request; network and parse errors are thrown.
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            if (!isEmpty(phoneNum)) {
                String url = properties.getProerties(context, "get_sms_code_url");
                HashMap<String, Object> map = addCommon(context);
                map.put("phoneNum", phoneNum);
                map.put("username", UserManager.getCurrentName(context));
                map.put("sign", Signature.parse(context, map));
                InputStream inputStream = HttpUtils.postByHttpClient(context,
                        "getSmsCodeError", url, map);
                json = new JSONObject(StreamUtils.read(inputStream));
            }
        }
        return json;
    }

    /*
     * 发送短信验证接口(获取验证码)
     */
    public JSONObject getSmsCodeForRegister(String phoneNum) throws Exception {
        // Builds exactly the same request as getSmsCode, including the current stored username,
        // URL and label.
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            if (!isEmpty(phoneNum)) {
                String url = properties.getProerties(context, "get_sms_code_url");
                HashMap<String, Object> map = addCommon(context);
                map.put("phoneNum", phoneNum);
                map.put("username", UserManager.getCurrentName(context));
                map.put("sign", Signature.parse(context, map));
                InputStream inputStream = HttpUtils.postByHttpClient(context,
                        "getSmsCodeError", url, map);
                json = new JSONObject(StreamUtils.read(inputStream));
            }
        }
        return json;
    }

    //通过用户名保存的文件中获取User数据
    public User getUser(Context context, String name) {
        // Loads the account JSON saved under name in the "user" file and parses it with parseJSON.
        // It returns null when nothing is stored or the text is not valid JSON.
        User user = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String data = sp.getString(name, "");
            Print.out("getUser==根据名" + name + "本地獲取到的getUser：" + data.length());
            if (!data.equals("")) {
                JSONObject dateJSON = new JSONObject(data);
                // A record without a nested "data" still gives a User holding only a, message and
                // code.
                user = parseJSON(dateJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }


    // 获取用户参数
    public HashMap<String, Object> getUserParams() {
        // Combines two sources: the username from the locally saved record, or the stored name if
        // there is none, and the token, nickname and login time from UserDeclare's current user.
        User loginUser = UserDeclare.getUser(context);
        String name = UserManager.getCurrentName(context);
        HashMap<String, Object> result = new HashMap<String, Object>();
        User user = getUser(context, name);
        if (user != null) {
            Print.out("getUserParams==user.getUsername(): " + user.getUsername());
            result.put("username", user.getUsername());
        } else {
            result.put("username", name);
        }
        // loginUser is dereferenced without a check, so UserDeclare.getUser must return a user
        // here.
        result.put("accesstoken", loginUser.getAccesstoken());
        result.put("nickname", loginUser.getNickname());
        result.put("timestamp", loginUser.getLogintime());
        return result;
    }

    // 角色刷新接口
    public void heartbeatReporting(Note note) {
        // Reports one Note to the heartbeat endpoint with no connectivity check. The reply is only
        // logged, and any failure is printed.
        String url = new PropertiesUtils().getProerties(context, "heartbeatReporting_url");
        HashMap<String, Object> result = new HashMap<String, Object>();

        result.putAll(addCommon(context));
        result.put("username", note.getUsername());
        result.put("server", note.getServer());
        result.put("role", note.getRole());
        result.put("roleid", note.getRoleid());
        result.put("phonebrand", note.getPhonebrand());
        result.put("version", note.getVersion());
        result.put("resolution", note.getResolution());
        // The note's state is sent under the key "status".
        result.put("status", note.getState());
        result.put("accesstoken", note.getAccesstoken());
        result.put("sign", Signature.parse(context, result));
        try {
            InputStream inputStream = HttpUtils
                    .postByHttpClient(context, "heartbeatReporting", url, result);
            String response = WebUtil.read(inputStream);
            Print.out("heartbeatReporting==" + (response != null ? response : "null"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only for null or "". A string of spaces counts as non-empty.
     */
    public boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Returns null when offline, when either argument is null, or when the request or parsing
     * fails.
     */
    public JSONObject login(String username, String password) {
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            if (username != null && password != null) {
                try {
                    String url = properties.getProerties(context, "login_url");
                    HashMap<String, Object> map = addCommon(context);
                    map.put("username", username);
                    // The password is sent as Signature.MD5 of the input, not as given.
                    map.put("password", Signature.MD5(password));
                    map.put("sign", Signature.parse(context, map));
                    InputStream inputStream = HttpUtils.postByHttpClient(context,
                            "login", url, map);
                    json = new JSONObject(StreamUtils.read(inputStream));
                    Print.out("login==" + json.optString("code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /*
     * 捕获应用层网络错误日志
     */
    public String networkerror(NetworkError error) {
        // Posts one recorded NetworkError and returns the raw reply text. It returns null when
        // offline or when the post fails.
        String response = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            String url = new PropertiesUtils().getProerties(context, "networkerror_url");
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.putAll(addCommon(context));
            // The error's ntime, naction, ncode and nstatus fields map to time, action, code and
            // status.
            result.put("time", error.ntime);
            result.put("action", error.naction);
            result.put("code", error.ncode);
            result.put("status", error.nstatus);
            result.put("sign", Signature.parse(context, result));
            try {
                InputStream inputStream = HttpUtils.postByHttpClient(context,
                        "catchNetworkError", url, result);
                response = WebUtil.read(inputStream);
                Print.out("networkerror==" + (response != null ? response : "null"));
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }

        }
        return response;
    }

    /*
     * 第三方登录
     */
    public JSONObject openLogin(String openUid, String openInfo, String openType) {
        // Third-party login by open id, info and type, with no connectivity check. It returns the
        // parsed reply or null on failure.
        String url = properties.getProerties(context, "openLogin_url");
        HashMap<String, Object> result = addCommon(context);

        result.put("openid", openUid);
        result.put("openinfo", openInfo);
        result.put("type", openType);
        result.put("sign", Signature.parse(context, result));
        JSONObject json = null;
        try {
            InputStream inputStream = HttpUtils.postByHttpClient(context,
                    "openLogin", url, result);
            json = new JSONObject(StreamUtils.read(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Open-id login that can also bind an existing account. It returns null when offline, when
     * openUid or openInfo is null, or on failure.
     */
    public JSONObject openLogin(String openUid, String openInfo, String username, String userpass, String bindingemail) {
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            if (openUid != null && openInfo != null) {
                try {
                    String url = properties.getProerties(context, "openid_url");
                    HashMap<String, Object> result = addCommon(context);
                    // Each binding field is added only when non-empty, so the request carries only
                    // the binding details the caller supplied.
                    if (username != null && !username.equals("")) {
                        result.put("bindinguserid", username);
                    }
                    if (userpass != null && !userpass.equals("")) {
                        result.put("bindingpas", userpass);
                    }
                    if (bindingemail != null && !bindingemail.equals("")) {
                        result.put("bindingemail", bindingemail);
                    }
                    result.put("openuid", openUid);
                    // The channel is fixed to "facebook" whatever account type the caller has in
                    // mind.
                    result.put("openidchannel", "facebook");
                    result.put("openidinfo", openInfo);
                    result.put("sign", Signature.parse(context, result));
                    Print.out("登录接口（密码）:" + url);
                    InputStream inputStream = HttpUtils.postByHttpClient(context,
                            "openLogin", url, result);
                    json = new JSONObject(StreamUtils.read(inputStream));
                    Print.out("openLogin==" + json.optString("code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }


    /**
     * 处理facebook登录之后返回的数据
     *
     * @param data
     * @return
     */
    public User openUserWithData(JSONObject data) {
        // Builds a User from third-party login data, filling defaults for missing fields: "" for
        // strings, 1 for account_status and the current time for logintime. It marks the user as
        // oauth and makes it currentUser.
        if (TextUtils.isEmpty(data.toString())) {
            return null;
        }
        User user = new User();

        user.setSex(data.optString("sex", ""));
        user.setUsername(data.optString("username", ""));
        user.setAccesstoken(data.optString("accesstoken", ""));
        // The default login time is the current time in milliseconds as a string, whereas
        // addCommon's timestamp is in seconds.
        user.setLogintime(data.optString("logintime", System.currentTimeMillis() + ""));
        user.setNickname(data.optString("nickname", ""));
        user.setUserid(data.optString("userid", ""));
        user.setGame(data.optString("game", ""));
        user.setAccount_status(data.optInt("account_status", 1));
        user.setChannel(data.optString("channel", ""));
        // Server and role start empty; setServer and setRole fill them once the game reports them.
        user.setServerid("");
        user.setServerName("");
        user.setRoleid("");
        user.setRolename("");
        user.setOauth(true);
        currentUser = user;
        return user;
    }

    /*
     * 解析配置文件：配置文件-SDK后台设置性的参数以及支付平台参数,并保存起来
     */

    public void parseCof(String conf) {
        // Saves the runtime settings from conf's "data" object into the "cof" file read by
        // getConfByKey, and switches Print logging on or off. An empty or null conf leaves the
        // file untouched.
        if (conf == null || conf.equals(""))
            return;
        SharedPreferences sp = context.getSharedPreferences("cof",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            JSONObject jsonObject = new JSONObject(conf);
            // "data" must be present; getString throws otherwise, and the catch skips every
            // setting below.
            JSONObject j = new JSONObject(jsonObject.getString("data"));
            String sessionId = j.optString("session_id");
            if (!sessionId.equals("")) {
                editor.putString("session_id", sessionId);
            }
            // Only the string "1" enables logging; any other value, or a missing one, disables it
            // and stores false.
            if ("1".equals(j.optString("logger"))) {
                editor.putBoolean("logger", true);
                Print.setIsAcceptPrint(true);
            } else {
                editor.putBoolean("logger", false);
                Print.setIsAcceptPrint(false);
            }
            String timeStamp = j.optString("timestamp");
            if (!timeStamp.equals("") && !"null".equals(timeStamp)) {
                Print.out("timestamp: " + timeStamp);
                // The lag is server seconds minus local seconds: a server time of 1,000,050
                // against a local 1,000,000 stores 50. A non-numeric timestamp throws
                // NumberFormatException into the catch, and settings after this point are not
                // written.
                long serviceTime = Long.parseLong(timeStamp);
                long localTime = System.currentTimeMillis() / 1000;
                long timelag = serviceTime - localTime;
                Print.out("服务端时间：" + serviceTime);
                Print.out("本手机时间：" + localTime);
                Print.out("保存时差：" + timelag);
                editor.putLong("lag", timelag);
            }

            // A missing key stores "" here, overwriting any earlier value, unlike session_id and
            // heartbeat_frequency, which keep their old values when empty.
            editor.putString("payment", j.optString("payment"));
            String hb_frequency = j.optString("heartbeat_frequency");
            if (!hb_frequency.equals("")) {
                editor.putString("heartbeat_frequency", hb_frequency);

            }
            editor.putString("fb_site", j.optString("fb_site"));
            editor.putString("agreement_site", j.optString("agreement_site"));
            editor.putString("service_qq", j.optString("service_qq"));
            editor.putString("service_email", j.optString("service_email"));
            editor.putString("official_site", j.optString("official_site"));
            editor.putString("service_tel", j.optString("service_tel"));

            //通知栏显示的数据
            editor.putString("setNotification", j.optString("setNotification"));
            editor.putString("setTitle", j.optString("setTitle"));
            editor.putString("setTitleUrl", j.optString("setTitleUrl"));
            editor.putString("setText", j.optString("setText"));
            editor.putString("setUrl", j.optString("setUrl"));

            // isration defaults to "0", so only an explicit "1" stores true.
            String isRation = j.optString("isration", "0");
            Print.out("isRation==" + isRation);
            if ("1".equals(isRation)) {
                editor.putBoolean("isRation", true);
            } else {
                editor.putBoolean("isRation", false);
            }
            editor.putString("visible_float", j.optString("visible_float"));

            String str_push_adv = j.optString("push_adv");
            Print.out("str_push_adv==" + str_push_adv);
            if (str_push_adv != null && !"".equals(str_push_adv)) {
                // Each element overwrites the same two keys, so after the loop only the last
                // advert's image and link remain stored.
                JSONArray jsonArray = new JSONArray(str_push_adv);
                int length = jsonArray.length();
                JSONObject push_adv;
                for (int i = 0; i < length; i++) {
                    push_adv = jsonArray.getJSONObject(i);
                    String image = push_adv.optString("image");
                    editor.putString("image", image);
                    String android_link = push_adv.optString("android_link");
                    editor.putString("android_link", android_link);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Committing in finally saves whatever was put before a parse error, so a partly bad
            // config still updates the earlier settings.
            editor.commit();
        }
    }

    /**
     * Returns null only for null input. Text that fails to parse still gives a new, empty User,
     * because the User is created before parsing.
     */
    public User parseJSON(String data) {
        User user = null;
        if (data != null) {
            user = new User();
            try {
                JSONObject jsonObject = new JSONObject(data);
                parseUser(jsonObject, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * Same as the String overload, but skips the text parsing; a failure in parseUser leaves a
     * partly filled User.
     */
    public User parseJSON(JSONObject jsonObject) {
        User user = null;
        if (jsonObject != null) {
            user = new User();
            try {
                parseUser(jsonObject, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * One-tap registration: sends only the common fields and sign. It returns the parsed reply, or
     * null when offline or on failure.
     */
    public JSONObject quickLogin() {
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            try {
                String url = properties.getProerties(context, "register_quick_url");
                HashMap<String, Object> result = addCommon(context);
                result.put("sign", Signature.parse(context, result));

                Print.out("quickLogin==登录接口（一键注册）:" + url);
                InputStream inputStream = HttpUtils.postByHttpClient(context,
                        "autoRegist", url, result);
                json = new JSONObject(StreamUtils.read(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Returns null when offline, when either argument is null, or on failure. The password is sent
     * as passed in.
     */
    public JSONObject register(String username, String password) {
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            if (username != null && password != null) {
                try {
                    String url  = properties.getProerties(context, "register_url");
                    HashMap<String, Object> result = addCommon(context);
                    result.put("username", username);
                    result.put("password", password);
                    result.put("sign", Signature.parse(context, result));

                    InputStream inputStream = HttpUtils.postByHttpClient(context,
                            "regist", url, result);
                    json = new JSONObject(StreamUtils.read(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }


    /**
     * 根据用户名保存进入简单的xml中
     *
     * @param jsonObject
     * @param username
     */
    public void saveDataToXML(JSONObject jsonObject, String username) {
        // Saves the account JSON under username in the "user" file. Null JSON or an empty username
        // writes nothing.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (jsonObject != null && username != null && !username.equals("")) {
            Map<String, ?> savedUsers = sp.getAll();
            if (savedUsers != null) {
                // Rewrites every existing entry unchanged before adding the new one. A saved
                // username is replaced, not duplicated, because the file's keys are unique.
                for (Map.Entry<String, ?> user : savedUsers.entrySet()) {
                    editor.putString(user.getKey(), (String) user.getValue());
                }
                editor.putString(username, jsonObject.toString());
                Print.out("saveDataToXML==保存了用户 " + username);
                editor.commit();
            }
        }
    }

    /**
     * Stores the quick-login JSON and binding flag. A null userJson keeps the previously saved
     * JSON, while the flag is always overwritten.
     */
    public void saveQuickLoginData(String userJson, boolean isBind) {
        SharedPreferences sp = context.getSharedPreferences("quick_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (userJson != null) {
            editor.putString(QUICK_LOGIN_KEY, userJson);
        }
        editor.putBoolean(QUICK_LOGIN_BINDING_KEY, isBind);
        editor.commit();
    }

    public void saveUsernameByid(User user) {
        SharedPreferences sp = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
        // The value stored comes from UserDeclare's current user, not from the argument; only the
        // key, the userid, comes from user. A null username writes nothing.
        String username = UserDeclare.getUser(context).getUsername();
        if (username != null) {
            String userid = user.getUserid();

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(userid, username);
            editor.commit();
        }
    }

    // 分享成功接口
    public void submitShareSuccess(String id) {
        // Reports a share by id for the current stored username. There is no connectivity check,
        // the reply is not read, and failures are only printed.
        String url = properties.getProerties(context, "share_record_url");
        HashMap<String, Object> result = addCommon(context);
        result.put("alias", id);
        result.put("username", UserManager.getCurrentName(context));
        result.put("sign", Signature.parse(context, result));

        try {
            HttpUtils.postByHttpClient(context, "SubmitShareSuccess", url, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 账号忽略提醒修改接口
    public JSONObject updatePasswordStatus(String username) {
        // Posts the username to mark the change-password reminder as ignored. It returns the
        // parsed reply, or null when offline or on failure.
        JSONObject json = null;
        if (CheckNetUtils.isNetworkConnected(context) == false) {
            if (handler != null)
                handler.post(runnable);
        } else {
            try {
                String url = properties.getProerties(context, "ignore_change_url");
                HashMap<String, Object> result = addCommon(context);
                result.put("username", username);
                result.put("sign", Signature.parse(context, result));

                InputStream inputStream = HttpUtils.postByHttpClient(context,
                        "updatePasswordStatus", url, result);
                json = new JSONObject(StreamUtils.read(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Verifies an SMS code against the current stored username. There is no connectivity check,
     * and every failure is thrown to the caller.
     */
    public JSONObject valSmsCode(String phoneNum, String veriCode) throws Exception {
        String url = properties.getProerties(context, "val_sms_code_url");
        HashMap<String, Object> map = addCommon(context);
        map.put("phoneNum", phoneNum);
        map.put("veriCode", veriCode);
        map.put("username", UserManager.getCurrentName(context));
        System.out.println("params:" + map);
        // The printed params do not include the sign, which is added after the print.
        map.put("sign", Signature.parse(context, map));

        InputStream inputStream = HttpUtils.postByHttpClient(context,
                "valSmsCode", url, map);
        JSONObject json = new JSONObject(StreamUtils.read(inputStream));
        return json;
    }

    /**
     * Same verification as valSmsCode, but the phone number doubles as the username, since no
     * account name exists yet during registration.
     */
    public JSONObject valSmsCodeForRegister(String phoneNum, String veriCode) throws Exception {
        String url = properties.getProerties(context, "val_sms_code_url");
        HashMap<String, Object> map = addCommon(context);
        map.put("phoneNum", phoneNum);
        map.put("veriCode", veriCode);
        map.put("username", phoneNum);
        map.put("sign", Signature.parse(context, map));

        InputStream inputStream = HttpUtils.postByHttpClient(context,
                "valSmsCode", url, map);
        JSONObject json = new JSONObject(StreamUtils.read(inputStream));
        return json;
    }

}
