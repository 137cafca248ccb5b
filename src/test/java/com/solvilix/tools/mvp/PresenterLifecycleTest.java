/*
 * Drives two presenters with recording proxies as their views and checks when the view calls
 * happen. One test checks that rendering happens only between create and destroy; the other checks
 * a notification count routed through a PresenterNode host.
 */
package com.solvilix.tools.mvp;

import static org.junit.Assert.assertEquals;

import com.solvilix.biz.app.sdk.home.academy.presenter.AcademyPresenterImpl;
import com.solvilix.biz.app.sdk.home.academy.view.AcademyView;
import com.solvilix.biz.app.sdk.home.user.notification.NotificationCallback;
import com.solvilix.biz.app.sdk.home.user.presenter.UserPresenterImpl;
import com.solvilix.biz.app.sdk.home.user.view.UserView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PresenterLifecycleTest {

    /**
     * Builds a proxy of the interface that records the first argument of each call to the named
     * method and ignores all other calls, answering null.
     */
    private static <T> T recorder(Class<T> type, String method, List<Object> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, m, args) -> {
                    if (m.getName().equals(method)) calls.add(args[0]);
                    return null;
                }));
    }

    @Test
    public void academyTabRendersOnlyBetweenCreateAndDestroy() {
        List<Object> rendered = new ArrayList<>();
        AcademyPresenterImpl presenter = new AcademyPresenterImpl();
        presenter.setView(recorder(AcademyView.class, "render", rendered));

        presenter.showReactPage(null);
        presenter.create();
        presenter.showReactPage(null);
        presenter.destroy();
        presenter.showReactPage(null);

        // Of the three showReactPage calls, only the one between create and destroy reaches
        // render.
        assertEquals(1, rendered.size());
    }

    @Test
    public void mineTabShowsTheNotificationCountSentThroughTheHost() {
        List<Object> counts = new ArrayList<>();
        PresenterNode host = new PresenterNode(null);
        UserPresenterImpl presenter = new UserPresenterImpl();
        presenter.setHost(host);
        presenter.setView(recorder(UserView.class, "setNotificationCount", counts));
        presenter.create();

        // The test expects create to make a NotificationCallback reachable through the host. The 7
        // is compared as a boxed Integer with the recorded argument, since counts holds Objects.
        host.getPresenter(NotificationCallback.class).create(7);

        assertEquals(7, counts.get(0));
    }
}
