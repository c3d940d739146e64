/*
 * Checks that a ResultHolder, written to a parcel and read back through CREATOR, delivers results
 * to the original object's onResultReceived through the binder it carries. Raw transactions use
 * the IResultReceiver layout: interface token, result code, a presence flag, then the bundle only
 * when the flag is 1.
 */
package app.resultreceiver

import android.os.Bundle
import android.os.Parcel
import app.download.ChordPackManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultHolderTest {
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    @Test
    fun parcelledHolderDeliversResultsThroughItsBinder() {
        val received = mutableListOf<Pair<Int, Bundle?>>()
        val parcel = Parcel.obtain()
        val holder = object : ResultHolder(parcel) {
            override fun onResultReceived(resultCode: Int, resultData: Bundle?) {
                received += resultCode to resultData
            }
        }
        holder.writeToParcel(parcel, 0)
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0)
        val binder = ResultHolder.CREATOR.createFromParcel(parcel).callback.asBinder()
        for (withBundle in listOf(true, false)) {
            val data = Parcel.obtain()
            data.writeInterfaceToken("android.support.v4.os.IResultReceiver")
            data.writeInt(if (withBundle) 7 else 8)
            data.writeInt(if (withBundle) 1 else 0)
            if (withBundle) Bundle().apply { putString("key", "value") }.writeToParcel(data, 0)
            // Transaction code 1 is sent with no reply parcel. The flag-0 call must arrive with a
            // null bundle.
            binder.transact(1, data, null, 0)
        }
        assertEquals(listOf(7, 8), received.map { it.first })
        assertEquals("value", received[0].second!!.getString("key"))
        assertNull(received[1].second)
    }
}
