package com.valbevan.vssmobile.playview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Activity that lays out up to 16 video windows in four rows and keeps, for each kind of
 * per-window child view, a map from view resource ID to window index and a reverse map from window
 * index to view resource ID. Both sides of every map are decimal strings, so lookups must use the
 * same text form, for example "" + id.
 */
public class RealPlayerActivity extends BaseActivity implements
		LogicRealPlayListener, LogicTalkListener {
	/**
	 * The four row containers. arrayWindow shows the first one, two, three or all four of them,
	 * depending on the window count.
	 */
	private LinearLayout m_line1;
	private LinearLayout m_line2;
	private LinearLayout m_line3;
	private LinearLayout m_line4;

	/**
	 * Each ...IndexList map is keyed by a view resource ID string and holds a window index string
	 * from "1" to "16". The matching ...IndexKeyList map is its inverse and is rebuilt from it by
	 * arrayWindow. Only arrayWindow clears or refills these maps.
	 */
	HashMap<String, String> m_AddChannelIndexList;
	HashMap<String, String> m_AddChannelIndexKeyList;
	HashMap<String, String> m_ViewIndexList;
	HashMap<String, String> m_ViewIndexKeyList;
	HashMap<String, String> m_GLSurfaceViewIndexList;
	HashMap<String, String> m_SurfaceViewIndexKeyList;
	HashMap<String, String> m_StateDetailTextIndexList;
	HashMap<String, String> m_StateDetailTextIndexKeyList;

	HashMap<String, String> m_RECViewIndexList;
	HashMap<String, String> m_RECViewIndexKeyList;

	/**
	 * Keyed by String like the other maps, but holding the button objects themselves. arrayWindow
	 * reads it to attach click listeners and never clears or refills it.
	 */
	Hashtable<String, ImageButton> m_RefreshButtonList;
	HashMap<String, String> m_RefreshButtonIndexList;
	HashMap<String, String> m_RefreshButtonIndexKeyList;

	HashMap<String, String> m_ProgressBarIndexList;
	HashMap<String, String> m_ProgressBarIndexKeyList;

	/**
	 * Shared click handler for every refresh button. The clicked view's own ID picks the window,
	 * so one instance serves all buttons.
	 */
	private class OnRefreshButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int nId = v.getId();

			// The key is built the same way the maps are filled: the ID written as a decimal
			// string. A button whose ID is not mapped under the current layout is ignored, so no
			// request starts.
			if (m_RefreshButtonIndexList.containsKey("" + nId)) {
				// The stored window index is parsed back to an int, with 0 passed as the second
				// argument. Example: a click on the view with ID 2131821108 reads "1", and window
				// 1 is requested.
				int nWinIndex = SystemUtils.ConvertStringToInt(
						m_RefreshButtonIndexList.get("" + nId), 0);
				startRequestVideoThreadNew(nWinIndex);
			}
		}
	}

	/**
	 * Rebuilds every resource ID to window index map, and its inverse, for the given window count.
	 * Only 1, 4, 9 and 16 are handled. Any other count leaves every map empty, because each one is
	 * cleared before its switch, and leaves the row visibility unchanged.
	 */
	private void arrayWindow(int DisplayWinCount) {
		// 生成资源ID与窗口INDEX的对应关系
		// 清除队列
		m_ViewIndexList.clear();
		// Both directions are cleared first so that no entry from the previous layout survives
		// when the new one is built.
		m_ViewIndexKeyList.clear();
		switch (DisplayWinCount) {
		// Single-window layout. Only the first row is shown, but all 16 IDs are still given an
		// index, so later lookups for hidden windows still find an entry.
		case 1:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.GONE);
			m_line3.setVisibility(View.GONE);
			m_line4.setVisibility(View.GONE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821119", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821127", "4");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "8");// 窗口INDEX

			m_ViewIndexList.put("2131821169", "9");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX

			break;
		// Four-window layout. The first two rows are shown. Indices 1 to 4 go to a different set
		// of IDs than in the 1 and 16 cases: 2131821136 becomes "3" here, where it is "5" in the
		// 16 case. The same index can therefore name a different view in each layout.
		case 4:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.VISIBLE);
			m_line3.setVisibility(View.GONE);
			m_line4.setVisibility(View.GONE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "4");// 窗口INDEX

			m_ViewIndexList.put("2131821119", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821127", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "8");// 窗口INDEX

			m_ViewIndexList.put("2131821169", "9");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX

			break;
		// Nine-window layout with three rows shown. Indices 1 to 9 go to nine IDs chosen from the
		// first three rows. The remaining IDs of those rows get 10 to 12, and the last four IDs
		// get 13 to 16.
		case 9:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.VISIBLE);
			m_line3.setVisibility(View.VISIBLE);
			m_line4.setVisibility(View.GONE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821119", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "4");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821169", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "8");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "9");// 窗口INDEX

			m_ViewIndexList.put("2131821127", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX
			break;
		// Sixteen-window layout. All four rows are shown, and the IDs are numbered in ascending
		// order.
		case 16:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.VISIBLE);
			m_line3.setVisibility(View.VISIBLE);
			m_line4.setVisibility(View.VISIBLE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821119", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821127", "4");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "8");// 窗口INDEX

			m_ViewIndexList.put("2131821169", "9");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX

			break;
		}

		// Builds the index to ID map by swapping each key and value. This stays one-to-one only
		// while every value in the forward map is distinct. If two IDs shared an index, the one
		// that survives would depend on HashMap iteration order, which is not specified.
		for (Map.Entry<String, String> entry : m_ViewIndexList.entrySet()) {
			// The value is already a String, so toString returns the same text.
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_ViewIndexKeyList.put(strValue, strKey);
		}

		// The surface view maps follow the same index pattern as the window views above, for each
		// layout.
		m_GLSurfaceViewIndexList.clear();
		m_SurfaceViewIndexKeyList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821120", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821128", "4");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "8");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821170", "9");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		case 4:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "4");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821120", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821128", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "8");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821170", "9");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		case 9:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821120", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "4");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821170", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "8");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "9");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821128", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		case 16:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821120", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821128", "4");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "8");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821170", "9");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		}

		// Inverse of the surface view map. The same uniqueness rule as for the window view inverse
		// applies.
		for (Map.Entry<String, String> entry : m_GLSurfaceViewIndexList
				.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_SurfaceViewIndexKeyList.put(strValue, strKey);
		}

		// Refresh button IDs are numbered per layout in the same pattern.
		// OnRefreshButtonClickListener reads this map at click time, so a click always resolves
		// through the layout that was applied most recently.
		m_RefreshButtonIndexList.clear();
		m_RefreshButtonIndexKeyList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821124", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821132", "4");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "8");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821174", "9");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX

			break;
		case 4:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "4");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821124", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821132", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "8");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821174", "9");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX
			break;
		case 9:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821124", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "4");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821174", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "8");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "9");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821132", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX
			break;
		case 16:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821124", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821132", "4");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "8");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821174", "9");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX
			break;
		}

		// 窗口事件绑定
		OnRefreshButtonClickListener refreshListener = new OnRefreshButtonClickListener();
		// The listener goes onto every button in m_RefreshButtonList, whatever the layout, and
		// calling this again replaces the previous listener. Buttons not mapped under the current
		// layout still receive clicks, but the handler ignores them.
		for (Map.Entry<String, ImageButton> entry : m_RefreshButtonList
				.entrySet()) {
			// The cast has no effect, because the map value is already an ImageButton.
			ImageButton imgBTN = (ImageButton) entry.getValue();
			imgBTN.setOnClickListener(refreshListener);
		}
		// Filling the inverse map after the listeners are attached does no harm, because clicks
		// only read m_RefreshButtonIndexList, which is complete at this point.
		for (Map.Entry<String, String> entry : m_RefreshButtonIndexList
				.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_RefreshButtonIndexKeyList.put(strValue, strKey);
		}

		// State detail text IDs follow the same per-layout numbering. Here the inverse map is
		// cleared before the forward map, which is the opposite order to the blocks above; either
		// order leaves both maps empty.
		m_StateDetailTextIndexKeyList.clear();
		m_StateDetailTextIndexList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821125", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821133", "4");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "8");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821175", "9");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX

			break;
		case 4:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "4");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821125", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821133", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "8");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821175", "9");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX
			break;
		case 9:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821125", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "4");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821175", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "8");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "9");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821133", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX
			break;
		case 16:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821125", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821133", "4");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "8");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821175", "9");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX
			break;
		}

		// Inverse of the state detail text map, with the same uniqueness rule as the other
		// inverses.
		for (Map.Entry<String, String> entry : m_StateDetailTextIndexList
				.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_StateDetailTextIndexKeyList.put(strValue, strKey);
		}

		// Record view IDs follow the same per-layout numbering.
		m_RECViewIndexKeyList.clear();
		m_RECViewIndexList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821121", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821129", "4");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "8");// 窗口INDEX

			m_RECViewIndexList.put("2131821171", "9");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX

			break;
		case 4:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "4");// 窗口INDEX

			m_RECViewIndexList.put("2131821121", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821129", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "8");// 窗口INDEX

			m_RECViewIndexList.put("2131821171", "9");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX

			break;
		case 9:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821121", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "4");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821171", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "8");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "9");// 窗口INDEX

			m_RECViewIndexList.put("2131821129", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX
			break;
		case 16:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821121", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821129", "4");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "8");// 窗口INDEX

			m_RECViewIndexList.put("2131821171", "9");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX
			break;
		}

		// Inverse of the record view map.
		for (Map.Entry<String, String> entry : m_RECViewIndexList.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_RECViewIndexKeyList.put(strValue, strKey);
		}

		// Progress bar IDs follow the same per-layout numbering.
		m_ProgressBarIndexKeyList.clear();
		m_ProgressBarIndexList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821123", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821131", "4");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "8");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821173", "9");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX

			break;
		case 4:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "4");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821123", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821131", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "8");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821173", "9");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX

			break;
		case 9:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821123", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "4");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821173", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "8");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "9");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821131", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX
			break;
		case 16:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821123", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821131", "4");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "8");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821173", "9");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX

			break;
		}

		// Inverse of the progress bar map.
		for (Map.Entry<String, String> entry : m_ProgressBarIndexList.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_ProgressBarIndexKeyList.put(strValue, strKey);
		}

		// Add-channel view IDs, numbered per layout. In the nine-window case this map gives 10 to
		// 13 to the last four IDs and 14 to 16 to three IDs from the earlier rows, which is not
		// the order the other maps use. Code that joins this map to the others by index must keep
		// that in mind.
		m_AddChannelIndexList.clear();
		m_AddChannelIndexKeyList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821126", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821134", "4");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "8");// 窗口INDEX

			m_AddChannelIndexList.put("2131821176", "9");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "12");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "13");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "16");// 窗口INDEX
			break;
		case 4:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "4");// 窗口INDEX

			m_AddChannelIndexList.put("2131821126", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821134", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "8");// 窗口INDEX

			m_AddChannelIndexList.put("2131821176", "9");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "12");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "13");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "16");// 窗口INDEX
			break;
		case 9:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821126", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "4");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821176", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "8");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "9");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "12");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "13");// 窗口INDEX

			m_AddChannelIndexList.put("2131821134", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "16");// 窗口INDEX
			break;
		case 16:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821126", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821134", "4");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "8");// 窗口INDEX

			m_AddChannelIndexList.put("2131821176", "9");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "12");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "13");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "16");// 窗口INDEX
			break;
		}

		// Inverse of the add-channel map, with the same uniqueness rule as the other inverses.
		for (Map.Entry<String, String> entry : m_AddChannelIndexList.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_AddChannelIndexKeyList.put(strValue, strKey);
		}
	}
}
