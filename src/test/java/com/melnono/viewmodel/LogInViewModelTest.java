package com.melnono.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnono.appjlr.AppTest;
import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.user.LogInViewModel;
import com.melnono.viewmodel.user.presenter.LogInPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * LogInViewModel.login → UserServer → UserFactory → UserSource → OkGo → the stand-in server, and
 * the answer back through RXSubscriber to the presenters.
 */
public class LogInViewModelTest extends AppTest {

    /** Records what the view model hands to its presenters. */
    private static class Screen implements BasePresenter, LogInPresenter {
        LoginInBean user;
        String error;
        boolean done;

        @Override
        public void logInUserInfo(LoginInBean loginInBean) {
            user = loginInBean;
        }

        @Override
        public void requestStart() {
        }

        @Override
        public void requestNext(String message) {
        }

        @Override
        public void requestComplete() {
            done = true;
        }

        @Override
        public void requestError(String message) {
            error = message;
            done = true;
        }

        @Override
        public void logInError() {
        }
    }

    private Screen login(String mobile, String password) {
        Screen screen = new Screen();
        new LogInViewModel(RuntimeEnvironment.getApplication(), screen, screen)
                .login("password", mobile, password, "", "", "", "", "");
        waitUntil(() -> screen.done);
        return screen;
    }

    @Test
    public void rightPasswordGivesTheUsersLoginBean() {
        // user 2 of stubs/server/data.json
        Screen screen = login("13900000000", "abc12345");
        assertNull(screen.error);
        assertEquals(2, screen.user.getUser_info().getId());
        assertEquals("13900000000", screen.user.getUser_info().getMobile());
        assertEquals("20260002", screen.user.getUser_info().getStu_id());
        assertEquals(32, screen.user.getToken().length());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        Screen screen = login("13900000000", "abc99999");
        assertNull(screen.user);
        assertEquals("密码错误", screen.error);
    }
}
