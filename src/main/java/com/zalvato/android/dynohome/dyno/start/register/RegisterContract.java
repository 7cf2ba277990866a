package com.zalvato.android.dynohome.dyno.start.register;

import android.os.Bundle;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

/**
 * Contract between the registration screens and their presenter.
 */
public class RegisterContract {

    interface View extends BaseView<Presenter>{

        /**
         * Show the fragment shown before the primary register view.
         */
        void showRegisterPrePrimaryView(Bundle bundle);

        // Show Register the primary view for Fragment
        void showRegisterPrimaryView();

        // Show secondary register information
        void showRegisterSecondaryView(Bundle bundle);

        // Show register success view
        void showRegisterSuccessView(Bundle bundle);

        // Show chronic condition view
        void showRegisterSuccessChronicCondition();
    }

    interface Presenter extends BasePresenter{

    }
}
