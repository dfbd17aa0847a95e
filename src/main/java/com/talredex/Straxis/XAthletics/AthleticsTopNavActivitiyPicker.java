package com.talredex.Straxis.XAthletics;

import android.app.Activity;
import android.content.Intent;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsSchedule;

import java.util.ArrayList;

/**
 * Picks the screen of a sport's top-nav tab. The four athletics tabs open their screen for the
 * same sport with the same tabs; any other tab goes through ActivityPicker as a submodule row does.
 */
public class AthleticsTopNavActivitiyPicker {

	public static Intent pickActivity(Activity activity, SubModuleData.SubModule subModule,
			ArrayList<SubModuleData.SubModule> subModuleItems, String gameName, String sportID) {
		Class<? extends Activity> toActivity = null;
		String codeIdentifier = subModule.getCodeIdentifier();
		if (codeIdentifier.equals("athletics_news")) {
			toActivity = SportsNews.class;
		} else if (codeIdentifier.equals("athletics_schedule")) {
			toActivity = SportsSchedule.class;
		} else if (codeIdentifier.equals("athletics_roster")) {
			toActivity = SportsRoster.class;
		} else if (codeIdentifier.equals("athletics_photos")) {
			toActivity = SportsImageGrid.class;
		}

		if (toActivity == null) {
			return ActivityPicker.pickActivity(activity, subModule.getCodeSegmentID(),
					ActivityPicker.NOT_VALID, subModule.getFeedURL(), subModule.getTitle(),
					subModule.getParam());
		}

		Intent intent = new Intent(activity, toActivity);
		intent.putParcelableArrayListExtra("topNavModules", subModuleItems);
		intent.putExtra("GameName", gameName);
		intent.putExtra("SportID", sportID);
		return intent;
	}
}
