package media;

import android.os.Build;

public final class DeviceInfo {

    public static final String DEVICE = Build.DEVICE;
}
