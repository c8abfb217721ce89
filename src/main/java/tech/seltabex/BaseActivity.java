package tech.seltabex;

/**
 * The way home that screens open by name: it routes as the launcher does, to home once signed in.
 */
public class BaseActivity extends SplashActivity {
}
