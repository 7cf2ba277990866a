/*
 * Pairs the login screen's view, which shows success, failure or the idle form, with a presenter
 * that runs password or stored-account login and can be stopped.
 */
package com.zalvato.android.dynohome.dyno.start.login;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public class LoginContract {
    interface LoginView extends BaseView<LoginPresenter> {
        void showLogin(boolean isSetAutoLogin);
        void showLoginFail(String msg);
        void showLoginSuccess();
    }
    
    interface LoginPresenter extends BasePresenter {
    	void login(String email, String password);
    	void autoLogin(String email_valid);
    	void stop();
    }
}
