/*
 * Feeds DefaultLocationService four GPS fixes through Robolectric's LocationManager shadow, each
 * 0.05 degree of latitude from the one before. It expects a listener call for every fix, including
 * the move back to 31.25. Between fixes the test sleeps briefly so that each fix has a distinct
 * time.
 */
package com.galrania.core.services.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galrania.core.SimpleApplication;

/** The location service tells its listeners of each fix that has moved from the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SimpleApplication.class)
public class BaduLocationProviderTest {

	@Test
	public void reportsEachMoveOfAFewKilometresFromTheLastFix() throws Exception {
		final List<Address> heard = new ArrayList<Address>();
		DefaultLocationService service = DefaultLocationService.getInstance();
		service.addLocationListener(new LocationListener() {
			public void handlerLocation(Address address) {
				heard.add(address);
			}
		});
		service.start();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (double latitude : new double[] { 31.20, 31.25, 31.30, 31.25 }) { // 0.05 degree: about 5.6 km
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(121.45);
			// Each pass replaces the last known GPS fix before requestLocation is called.
			shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			service.requestLocation();
			Thread.sleep(2); // fixes are told apart by their time in milliseconds
		}
		assertEquals(4, heard.size());
		// The fourth fix has the same position as the second but is still reported, because it
		// differs from the fix just before it, 31.30.
		assertEquals(31.25, heard.get(3).getLatitude(), 0);
	}
}
