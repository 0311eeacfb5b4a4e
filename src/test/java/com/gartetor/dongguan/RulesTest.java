/*
 * Unit checks of the parsing helpers that scanning, file sizes and JSON answers depend on, each
 * called directly with fixed inputs.
 */
package com.gartetor.dongguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chaoxing.reader.note.FileManager;
import com.gartetor.dongguan.document.NoticeInfo;
import com.gartetor.dongguan.util.JsonParser;
import com.gartetor.util.NetUtil;
import com.gartetor.util.RegexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that scanning, the cache and the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void scannedTextIsbnAndUrl() {
		// getISBN drops the prefix and separators, upper-cases a final x and returns null for 14
		// digits or text with no ISBN.
		assertEquals("9787111213826", RegexUtils.getISBN("ISBN 978-7-111-21382-6"));
		assertEquals("711121382X", RegexUtils.getISBN("isbn:711121382x"));
		assertNull(RegexUtils.getISBN("12345678901234"));
		assertNull(RegexUtils.getISBN("GEDE:12345"));
		// checkUrl needs a scheme, so a bare host fails.
		assertTrue(RegexUtils.checkUrl("https://m.library.example/a?b=1"));
		assertFalse(RegexUtils.checkUrl("m.library.example"));
	}

	@Test
	public void fileSizesHaveTwoDecimalsInTheirUnit() {
		assertEquals("0.00B", FileManager.formatFileSize(0));
		assertEquals("1023.00B", FileManager.formatFileSize(1023));
		// 1536 / 1024 is 1.5, shown as 1.50KB; 1023 stays in bytes.
		assertEquals("1.50KB", FileManager.formatFileSize(1536));
		assertEquals("2.00MB", FileManager.formatFileSize(2 * 1024 * 1024));
	}

	@Test
	public void answersParse() throws Exception {
		// getDocuments takes an array or a single object and ignores unknown fields.
		assertEquals(2, JsonParser.getDocuments("[{\"title\":\"a\"},{\"title\":\"b\"}]", NoticeInfo.class).size());
		assertEquals("c", JsonParser.getDocuments("{\"title\":\"c\",\"other\":1}", NoticeInfo.class).get(0).getTitle());
		// Text that is not JSON and an empty object both give null.
		assertNull(JsonParser.getLoginCallbackUrlParams("not json"));
		assertNull(JsonParser.getLoginCallbackUrlParams("{}"));
		assertEquals("9", NetUtil.getParam(NetUtil.parseUrl("http://m.library.example/d?x=1&d=9"), "d"));
	}
}
