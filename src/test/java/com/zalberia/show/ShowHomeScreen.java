package com.zalberia.show;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.zalberia.show.AppTestSupport.launch;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.screenshot;
import static com.zalberia.show.AppTestSupport.texts;
import static com.zalberia.show.AppTestSupport.waitFor;

/**
 * The README's start example (not part of the test run): plays the host's part for the app. It starts the
 * launcher SplashActivity, follows the app to HomeActivity, prints what the home screen shows and writes
 * target/home.png.  Run: bash stubs/with-server.sh mvn -q test -Dtest=ShowHomeScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowHomeScreen {

    @Test
    public void showHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));
        final Intent[] next = new Intent[1];
        waitFor("the splash to open home", 10000, () -> (next[0] = nextStarted(splash)) != null);
        final HomeActivity home = AppTestSupport.<HomeActivity>launch(next[0]).get();
        waitFor("the first list to fill", 20000, () -> {
            RecyclerView list = home.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        // the first album's cover and its owner's avatar come from the server through Glide
        waitFor("the first cover and avatar", 20000, () -> {
            ImageView cover = home.findViewById(R.id.iv_book_cover);
            ImageView avatar = home.findViewById(R.id.iv_book_avatar);
            return !(cover.getDrawable() instanceof BitmapDrawable) && avatar.getDrawable() instanceof RoundedBitmapDrawable;
        });
        System.out.println("Home: " + home.getTitle());
        for (String text : texts(home.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + screenshot(home, "target/home.png").getAbsolutePath());
    }
}
