package com.ralvirex.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.AutoLogin;
import com.ralvirex.premium.taxipro.model.requests.RegisterRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;

import taxiserver.TaxiServer;

import static org.robolectric.Shadows.shadowOf;

//Drives the app under Robolectric, its host here, as Android would: the back-end stand-in on this machine (the
//address assets/Config.xml names), Google's Directions reaching it through the JVM's proxy settings, the launcher
//activity SplashScreen leading to TaxiPro, and the main looper run until the app's answers have arrived.
public final class AppDriver {

    public static final int PORT = 8089;

    private AppDriver() {
    }

    public static TaxiServer startServer() throws Exception {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        return TaxiServer.start(PORT);
    }

    //an account on the back end, made through the app's own Register request
    public static void registerUser(String email, String password) {
        RegisterRequest request = new RegisterRequest();
        request.setEmail(email);
        request.setFullName("Ann Smith");
        request.setPhone("447700900123");
        request.setPassword(Extensions.getMD5String(password));
        request.setClearPassword(password);
        final BaseResponse[] answer = new BaseResponse[1];
        TaxiProApp.getCommunicator().makeRequest(request, value -> answer[0] = value);
        waitFor("the registration", () -> answer[0] != null);
        if (!answer[0].isSuccess())
            throw new AssertionError("registration refused");
    }

    //stored login details, as the app keeps them after a log in, so that the next start logs in by itself
    public static void storeLogin(String email, String password) {
        AutoLogin login = new AutoLogin();
        login.setUserName(email);
        login.setPassword(Extensions.getMD5String(password));
        TaxiProApp.storeLoginDetails(RuntimeEnvironment.getApplication(), login);
    }

    //a user who has logged in before: the app starts logged in
    public static TaxiPro launchLoggedIn(String email, String password) {
        registerUser(email, password);
        storeLogin(email, password);
        TaxiPro app = launch().get();
        waitFor("the automatic log in", () -> TaxiProApp.getSession().LOGIN != null);
        return app;
    }

    //SplashScreen opens TaxiPro from its own thread after half a second, then TaxiPro is built with that intent
    public static ActivityController<TaxiPro> launch() {
        //a new process: the booking-events loop an earlier test's app left running (its state is static) is stopped
        TaxiProApp.stopEvents();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
            sleep();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || !splash.get().isFinishing())
            throw new AssertionError("SplashScreen did not open TaxiPro");
        ActivityController<TaxiPro> app = Robolectric.buildActivity(TaxiPro.class, next).setup();
        settle();
        return app;
    }

    //runs the main looper, letting animations end and the server's answers arrive, until the condition holds
    public static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            settle();
            if (condition.getAsBoolean())
                return;
            sleep();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    //the alert dialog on the screen if it shows that message, else null
    public static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage()) ? dialog : null;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || view.getHeight() == 0)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    public static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
