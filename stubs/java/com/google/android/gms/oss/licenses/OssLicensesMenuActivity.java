/*
 * Shows a fixed licence list whose rows open nothing; Play services builds it from generated
 * licence data and opens each text.
 */
package com.google.android.gms.oss.licenses;

// Stand-in for Play services' open-source licenses screen
// (com.google.android.gms:play-services-oss-licenses), which is not served here.

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {
    private static final String[] LICENSES = {
            "AndroidX AppCompat - Apache License 2.0",
            "AndroidX ConstraintLayout - Apache License 2.0",
            "AndroidX RecyclerView - Apache License 2.0",
            "AndroidX Core - Apache License 2.0",
            "AndroidX Room - Apache License 2.0",
            "ExoPlayer - Apache License 2.0",
            "Play Billing Library - Android Software Development Kit License",
            "Picasso - Apache License 2.0",
            "Amplitude Android SDK - MIT License",
            "RxJava - Apache License 2.0",
            "RxAndroid - Apache License 2.0",
            "Retrofit - Apache License 2.0",
            "OkHttp - Apache License 2.0",
            "Gson - Apache License 2.0",
            "EventBus - Apache License 2.0",
            "Kotlin Standard Library - Apache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(list);
    }
}
