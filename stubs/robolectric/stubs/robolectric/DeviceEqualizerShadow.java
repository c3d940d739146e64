package stubs.robolectric;

// Stand-in for a device's equalizer effect under Robolectric, the app's host here. Robolectric's
// own Equalizer shadow knows only the number of bands (5) and answers every other unset parameter
// with 4 zero bytes, which fails for a band's 2-byte level. This one answers as a device would:
// levels from -1500 to 1500 mB, each band's centre frequency, and a flat 0 mB level until set.

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizerShadow extends ShadowEqualizer {
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(value.putShort((short) -1500).putShort((short) 1500).flip());
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(value.putShort((short) 0).flip());
            case Equalizer.PARAM_CENTER_FREQ:
                return Optional.of(value.putInt(CENTER_FREQUENCIES[key.getInt(4)]).flip());
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
