package com.ralsadex.eticket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * J2: the splash sends an incompatible phone to the incompatible dialog, the first launch to the
 * intro, and later launches to the main screen with the news over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashRoutingTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object> session = new ArrayList<>();
    private final List<TicketItem> news = Collections.singletonList(
            (TicketItem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{TicketItem.class}, (p, m, a) -> null));

    private ProductListPresenter splash(NfcReaderApi.Compatibility compatibility) {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        TicketService service = (TicketService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{TicketService.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getPreferenceStore": return prefs;
                case "fetchGroups": return Flowable.<List<TicketItem>>create(e -> e.onSuccess(news));
                case "putSessionValue": session.add(a[1]); return null;
                default: return null;
            }
        });
        NfcReaderApi nfc = (NfcReaderApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{NfcReaderApi.class},
                (p, m, a) -> m.getName().equals("getCompatibility") ? compatibility : null);
        ProductListPresenter presenter = new ProductListPresenter(service, nfc);
        presenter.setScreen((SplashView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SplashView.class},
                (p, m, a) -> { calls.add(m.getName()); return null; }));
        return presenter;
    }

    @Test
    public void firstLaunchOpensIntroThenMainWithNews() {
        splash(NfcReaderApi.Compatibility.COMPATIBLE).start();
        assertEquals(Collections.singletonList("openIntro"), calls);

        calls.clear();
        splash(NfcReaderApi.Compatibility.COMPATIBLE).start();
        assertEquals(java.util.Arrays.asList("onReady", "openMain", "showNews"), calls);
        assertSame(news, session.get(0));
    }

    @Test
    public void incompatiblePhoneGetsTheIncompatibleDialog() {
        splash(NfcReaderApi.Compatibility.INCOMPATIBLE_NFC_ABSENCE).start();
        assertEquals(Collections.singletonList("showIncompatibleApp"), calls);
    }
}
