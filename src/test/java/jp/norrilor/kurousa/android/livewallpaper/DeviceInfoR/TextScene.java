package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A GLScene that notes what each drawObject call draws, where, so a test reads the panels as text:
 * one line per height, top first, glyphs in x order, spaces left out.
 */
class TextScene extends GLScene {
	/**
	 * Object id, x, y, the turn about z (its group's for a member of one) and alpha at the time
	 * of the call.
	 */
	final List<float[]> drawn = new ArrayList<>();

	TextScene() {
		super(RuntimeEnvironment.getApplication());
	}

	@Override
	public void drawObject(Object3D obj) {
		ObjectGroup group = obj.getObjGroup();
		drawn.add(new float[] { obj.mID, obj.mX, obj.mY,
				group != null ? group.mRotateZ : obj.mRotateZ, obj.getAlpha() });
	}

	/**
	 * The calls that drew object id.
	 */
	List<float[]> drawn(int id) {
		List<float[]> calls = new ArrayList<>();
		for (float[] d : drawn) {
			if ((int) d[0] == id) {
				calls.add(d);
			}
		}
		return calls;
	}

	List<String> lines() {
		Map<Integer, TreeMap<Float, String>> rows = new TreeMap<>();
		for (float[] d : drawn) {
			String glyph = glyph((int) d[0]);
			if (glyph != null) {
				rows.computeIfAbsent(Math.round(-d[2] * 1000), k -> new TreeMap<>()).put(d[1], glyph);
			}
		}
		List<String> lines = new ArrayList<>();
		for (TreeMap<Float, String> row : rows.values()) {
			lines.add(String.join("", row.values()));
		}
		return lines;
	}

	private static String glyph(int id) {
		if (id >= 100 && id <= 109) {
			return String.valueOf((char) ('0' + id - 100));
		} else if (id == 110 || id == 111) {
			return ":";
		} else if (id >= 200 && id <= 225) {
			return String.valueOf((char) ('A' + id - 200));
		}
		switch (id) {
		case 124: return "%";
		case 130: return "+";
		case 132: return "-";
		case 133: return ".";
		case 134: return "/";
		case 135: return "°C";
		case 136: return "°F";
		default: return null;
		}
	}
}
