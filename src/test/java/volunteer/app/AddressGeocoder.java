package volunteer.app;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder: names every fix ADDR in the district 惠城区, or finds nothing while found
 * is false. (ShadowGeocoder keeps its addresses per instance, and the location stand-in makes a
 * new Geocoder for every fix.)
 */
@Implements(Geocoder.class)
public class AddressGeocoder {
	public static final String ADDR = "惠州市惠城区西湖景区";
	public static boolean found = true;

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, ADDR);
		a.setSubLocality("惠城区");
		return found ? Collections.singletonList(a) : Collections.<Address>emptyList();
	}
}
