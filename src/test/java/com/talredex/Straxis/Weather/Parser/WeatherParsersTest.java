/*
 * Feeds XML strings to CurrentWeatherParser and ForecastWeatherParser through Feeds.parse and
 * checks the lists each builds. Current conditions give one Station per STATION element. Forecasts
 * give one list per FORECAST element, with one DayForecast per numbered DAYn_ tag prefix found in
 * it.
 */
package com.talredex.Straxis.Weather.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Straxis.Weather.Model.DayForecast;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherParsersTest {

	@Test
	public void eachStationTakesCityFromItsAttributeAndLeftOutValuesStayEmpty() throws Exception {
		List<Station> stations = Feeds.parse(new CurrentWeatherParser(), "<CURRENT>"
				+ "<STATION City=\"Baton Rouge\"><TEMPERATURE>84</TEMPERATURE><RELATIVEHUMIDITY>70</RELATIVEHUMIDITY>"
				+ "<DEWPOINT>73</DEWPOINT><WINDSPEED>SW 5 mph</WINDSPEED><SKYIMAGE>70</SKYIMAGE><HEATINDEX>91</HEATINDEX><WINDCHILL>-</WINDCHILL></STATION>"
				+ "<STATION City=\"Magnolia Bend\"><TEMPERATURE>45</TEMPERATURE></STATION></CURRENT>").getParsedData();
		assertEquals(2, stations.size());
		Station br = stations.get(0);
		// Fields are joined with | so one assertion checks all eight in order. The city comes from
		// the City attribute, and the element texts are kept as given, including the - for wind
		// chill.
		assertEquals("Baton Rouge|84|70|73|SW 5 mph|70|91|-", br.getCity() + "|" + br.getTemperature() + "|" + br.getRelativeHumidity() + "|"
				+ br.getDewpoint() + "|" + br.getWindSpeed() + "|" + br.getSkyImage() + "|" + br.getHeatIndex() + "|" + br.getWindChill());
		Station laf = stations.get(1);
		// Elements missing from a station come back as empty strings, not null, so six empty
		// fields follow 45 and the result has no "null" in it.
		assertEquals("Magnolia Bend|45||||||", laf.getCity() + "|" + laf.getTemperature() + "|" + laf.getRelativeHumidity() + "|"
				+ laf.getDewpoint() + "|" + laf.getWindSpeed() + "|" + laf.getSkyImage() + "|" + laf.getHeatIndex() + "|" + laf.getWindChill());
	}

	@Test
	public void dayTagsFormOneForecastPerDayInEachForecastBlock() throws Exception {
		List<List<DayForecast>> forecasts = Feeds.parse(new ForecastWeatherParser(), "<WEATHER>"
				+ "<FORECAST><DAY1_FCST_VALID_DAY>20240301</DAY1_FCST_VALID_DAY><DAY1_DOW>Fri</DAY1_DOW><DAY1_HITMPF>80</DAY1_HITMPF>"
				+ "<DAY1_LOTMPF>60</DAY1_LOTMPF><DAY1_POP>20</DAY1_POP><DAY1_SKY24>70</DAY1_SKY24><DAY1_SUNRISE>6:20</DAY1_SUNRISE><DAY1_SUNSET>18:05</DAY1_SUNSET>"
				+ "<DAY2_FCST_VALID_DAY>20240302</DAY2_FCST_VALID_DAY><DAY2_POP>*</DAY2_POP></FORECAST>"
				+ "<FORECAST><DAY1_DOW>Sat</DAY1_DOW></FORECAST></WEATHER>").getParsedData();
		assertEquals(2, forecasts.size());
		// The DAY1_ and DAY2_ prefixes in the first block yield two forecasts. The second block
		// has only DAY1_DOW and yields one.
		assertEquals(2, forecasts.get(0).size());
		DayForecast fri = forecasts.get(0).get(0);
		assertEquals("20240301|Fri|80|60|20|70|6:20|18:05", fri.getDate() + "|" + fri.getDayOfWeek() + "|" + fri.getMaxTemp() + "|" + fri.getMinTemp()
				+ "|" + fri.getPrecipitation() + "|" + fri.getSkyImage() + "|" + fri.getSunRise() + "|" + fri.getSunSet());
		// Day 2 keeps its date and the * precipitation as given, and its missing day of week is
		// empty.
		assertEquals("20240302|*|", forecasts.get(0).get(1).getDate() + "|" + forecasts.get(0).get(1).getPrecipitation() + "|" + forecasts.get(0).get(1).getDayOfWeek());
		assertEquals(1, forecasts.get(1).size());
		assertEquals("Sat", forecasts.get(1).get(0).getDayOfWeek());
	}
}
