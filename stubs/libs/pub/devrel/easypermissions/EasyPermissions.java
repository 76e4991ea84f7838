// Stand-in for EasyPermissions: checks runtime permissions, asks for them through the activity or support fragment, and runs the @AfterPermissionGranted method once all are granted.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

public class EasyPermissions {

    private static final String TAG = "EasyPermissions";

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The rationale is not shown; the system asks the user directly. */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        if (hasPermissions(host, perms)) {
            runAnnotatedMethods(host, requestCode);
        } else if (host instanceof FragmentActivity) {
            // The host does not pass results on, so a headless fragment receives them.
            requester(((FragmentActivity) host).getSupportFragmentManager()).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        if (hasPermissions(host.requireContext(), perms)) {
            runAnnotatedMethods(host, requestCode);
        } else {
            requester(host.getChildFragmentManager()).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Receivers that implement the library's PermissionCallbacks get no onPermissionsGranted or
     * onPermissionsDenied calls here, while EasyPermissions sends those as well as running the
     * annotated methods.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length == 0) {
            return;
        }
        for (Object receiver : receivers) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                // A matching method that takes arguments is skipped silently here, while
                // EasyPermissions throws for it.
                if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Cannot run " + method, e);
                    }
                }
            }
        }
    }

    private static Fragment requester(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Receives the permission results for its host (parent fragment or activity) and passes a full grant on to it. */
    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Object host = getParentFragment() != null ? getParentFragment() : getActivity();
            if (host != null) {
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, host);
            }
        }
    }
}
