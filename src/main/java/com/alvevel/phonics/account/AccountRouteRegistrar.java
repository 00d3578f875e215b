/*
 * Maps account route paths to handlers that open the matching login, registration, verify-code,
 * password and phone screens. registerRoutes adds each path to the Router singleton together with
 * the activity class it targets. When a route fires, the handler reads that screen's arguments out
 * of RouteParams by key, calls the activity's static launcher and returns true to mark the route
 * as handled. Each lookup is by exact key string, so callers must use the same keys.
 */
package com.alvevel.phonics.account;

import android.app.Activity;

import com.alvevel.phonics.account.account.CountryActivityPh;
import com.alvevel.phonics.account.account.FindPasswordInputPhoneNumberActivityPh;
import com.alvevel.phonics.account.account.InputPhoneNumberActivityPh;
import com.alvevel.phonics.account.account.InputRegisterInfoActivity;
import com.alvevel.phonics.account.account.InputVerifyCodeActivityPh;
import com.alvevel.phonics.account.account.LoginActivityPh;
import com.alvevel.phonics.account.account.ModifyPasswordActivityPh;
import com.alvevel.phonics.account.account.ModifyPhoneNumberActivityPh;
import com.alvevel.phonics.account.account.SetPasswordActivityPh;
import com.alvevel.phonics.account.landing.LandingActivityPh;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import module.router.registrar.RouteModule;

/**
 * Nothing is registered until registerRoutes is called; after that, Router.getInstance() holds one
 * handler for each path below.
 */
public class AccountRouteRegistrar implements RouteModule {
    @Override
    public void registerRoutes() {
        Router.getInstance().register("/account/landing", new Router.RouteHandler(LandingActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                LandingActivityPh.Companion.start(activity);
                return true;
            }
        });

        Router.getInstance().register("/account/login", new Router.RouteHandler(LoginActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                // optInt falls back to 0 when request_code is absent, and 0 picks the plain start
                // below. For example, request_code 5 instead opens the login screen for a result,
                // passing area and phone along.
                int requestCode = params.optInt("request_code", 0);
                String area = params.getString("area");
                String phone = params.getString("phone");
                if (requestCode == 0) {
                    LoginActivityPh.startLogin(activity);
                } else {
                    LoginActivityPh.launchForResult(activity, requestCode, area, phone);
                }
                return true;
            }
        });

        Router.getInstance().register("/account/register/phone/countries", new Router.RouteHandler(CountryActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                // Unlike the login route, request_code is read here with getInt and no fallback,
                // then passed straight to the country screen.
                CountryActivityPh.start(activity, params.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().register("/account/register/phone", new Router.RouteHandler(InputPhoneNumberActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                InputPhoneNumberActivityPh.start(activity,
                        params.getInt("ext_flags"), params.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().register("/account/register/phone/verifycode", new Router.RouteHandler(InputVerifyCodeActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                Object options = params.getObject("option");
                // The option object is forwarded untyped, but this value is cast to String, so a
                // non-string value under this key throws ClassCastException before the screen
                // opens.
                String ticket = (String) params.getObject("ticket");
                InputVerifyCodeActivityPh.launchWithOptions(activity, ticket, options, params.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().register("/account/register/info", new Router.RouteHandler(InputRegisterInfoActivity.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                // Key spellings differ between routes (countryCode here, area elsewhere;
                // VerificationCode here, keyVeritifyCode below), so each caller must use exactly
                // the keys its route reads.
                InputRegisterInfoActivity.launch(activity,
                        params.getString("countryCode"),
                        params.getString("phone"),
                        params.getString("VerificationCode"),
                        params.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().register("/account/reset/passwd", new Router.RouteHandler(FindPasswordInputPhoneNumberActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                FindPasswordInputPhoneNumberActivityPh.start(activity, params.getInt("request_code"),
                        params.getString("area"), params.getString("phone"));
                return true;
            }
        });

        Router.getInstance().register("/account/register/setpasswd", new Router.RouteHandler(SetPasswordActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                String phoneNum = params.getString("keyPhone");
                String verifyCode = params.getString("keyVeritifyCode");
                SetPasswordActivityPh.launchForResult(activity, params.getString("countryCode"), phoneNum, verifyCode, params.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().register("/account/modify/phone", new Router.RouteHandler(ModifyPhoneNumberActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                int type = params.getInt("type");
                String phoneNum = params.getString("old_phone");
                // The whole RouteParams is passed on as well, in addition to the three values
                // pulled out above.
                ModifyPhoneNumberActivityPh.startActivityWithParams(activity, phoneNum, params.getInt("request_code"), type, params);
                return true;
            }
        });

        Router.getInstance().register("/account/modify/passwd", new Router.RouteHandler(ModifyPasswordActivityPh.class) {
            @Override
            public boolean onRoute(Activity activity, RouteParams params) {
                // This route reads no parameters.
                ModifyPasswordActivityPh.launch(activity);
                return true;
            }
        });
    }
}
