package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.document.ReaderGuideInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the items of a guide node, {"leaf":..,"items":[..]}, given its url.
 */
public class ReaderGuideSubInfoLoadTask extends DocumentLoadTask<ReaderGuideInfo> {

	private boolean leafNode;

	public ReaderGuideSubInfoLoadTask() {
		super(ReaderGuideInfo.class, "%s");
	}

	@Override
	protected Boolean parse(String answer) throws JSONException {
		JSONObject json = new JSONObject(answer);
		leafNode = json.getBoolean("leaf");
		return super.parse(json.getJSONArray("items").toString());
	}

	/**
	 * Whether the loaded items have no children.
	 */
	public boolean isLeafNode() {
		return leafNode;
	}
}
