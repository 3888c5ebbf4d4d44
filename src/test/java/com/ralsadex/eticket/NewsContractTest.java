package com.ralsadex.eticket;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.gallavik.tcl.ui.newsfeature.NewsActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;
import com.gallavik.tcl.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * With two current news items on the server, the splash shows them both, and a news page's
 * ?contrat= link puts that contract in the cart and opens the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsContractTest {

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("ok", outcome.isEmpty() ? null : outcome.get(0));
    }

    /** The news screens the splash starts, once the intro has been seen. */
    private static List<Intent> newsFromSplash(Application app) throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<Intent> news = new ArrayList<>();
        for (int i = 0; i < 100 && news.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(NewsActivity.class.getName())) news.add(next);
            }
        }
        return news;
    }

    @Test
    public void splashShowsTheNewsAndTheirLinkFillsTheCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        String phone = "0644556677";
        ETicketEnrollmentService account = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        await(account.register(phone, user));
        await(account.login2(MainScreenKit.smsCodeFor(phone)));

        List<Intent> news = newsFromSplash(app);
        assertEquals("both current news are shown", 2, news.size());

        NewsActivity screen = null;
        String link = null;
        for (Intent intent : news) {
            NewsActivity candidate = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
            idle();
            String url = shadowOf((WebView) candidate.findViewById(R.id.newsWebView)).getLastLoadedUrl();
            if (url != null && url.contains("?contrat=")) {
                screen = candidate;
                link = url;
            }
        }
        assertNotNull("one news links to a contract", screen);
        WebView page = screen.findViewById(R.id.newsWebView);
        // The same link with a further query parameter still loads the contract of ?contrat=.
        for (String tapped : new String[]{link, link + "&utm_source=3"}) {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tapped);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(10);
                idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            assertNotNull("the link leads on: " + tapped, next);
            assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
            List<?> cart = (List<?>) ProviderFactory.createPurchaseDataProvider(app, ProviderFactory.ProviderKind.REAL, "")
                    .getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1");
            assertEquals(1, cart.size());
            assertEquals(1517, ((Product) cart.get(0)).getValidityDays());
        }
    }
}
