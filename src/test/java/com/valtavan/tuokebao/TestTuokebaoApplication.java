package com.valtavan.tuokebao;

/**
 * The application Robolectric makes for each test (it takes the Test-named class beside the app's). A phone starts
 * the app in a new process; Robolectric keeps the loaded classes, so the app's static flags start unset here.
 */
public class TestTuokebaoApplication extends TuokebaoApplication {

    @Override
    public void onCreate() {
        customerRefresh = false;
        canBack = true;
        mineRefresh = false;
        walletRefresh = false;
        myMessagesRefresh = false;
        billingRecordRefresh = false;
        newsRefresh = false;
        activeAndNews = false;
        super.onCreate();
    }
}
