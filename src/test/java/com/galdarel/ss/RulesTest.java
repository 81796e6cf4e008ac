/*
 * Tests the app's helpers one at a time: the Base64 encoder against java.util.Base64, reading the
 * verdict from a reply, the XML built for RESET and QUERY, name masking and the random pose draw.
 */
package com.galdarel.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galdarel.ss.activity.TipsActivity;
import com.galdarel.ss.service.Base64Encode;
import com.galdarel.ss.service.ParseXml;
import com.galdarel.ss.service.ProduceXml;
import com.galdarel.ss.utils.NameRule;

import java.util.Base64;
import java.util.Random;

import org.dom4j.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void base64MatchesJavaForEachRemainder() throws Exception {
		// Seed 7 gives the same bytes on every run. Lengths 30, 31 and 32 leave remainders 0, 1
		// and 2 when divided by 3, which covers each padding case.
		Random random = new Random(7);
		for (int length = 30; length <= 32; length++) {
			byte[] data = new byte[length];
			random.nextBytes(data);
			// The buffer is length/3*5, which is 50 bytes for each of these lengths, while the
			// Base64 text is 40 to 44 characters long; trim removes any space or control bytes
			// around it.
			int outputLength = (length / 3) * 5;
			byte[] encoded = new Base64Encode().encode(data, length, new byte[outputLength], outputLength);
			assertEquals(Base64.getEncoder().encodeToString(data), new String(encoded, "US-ASCII").trim());
		}
	}

	static String reply(String simV, String desc, String reason) {
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?><FaceInfo><CurAction>2</CurAction><Info><Data2>"
				+ reason + "</Data2></Info><Img><SimV>" + simV + "</SimV><Desc>" + desc + "</Desc></Img></FaceInfo>\0\0";
	}

	@Test
	public void checkXmlReadsTheVerdict() {
		// VS passes with no reason. VF gets the Data2 reason, a fixed failure text when Data2 is
		// empty, and the no-features text when SimV is as low as 0.002, whatever Data2 holds.
		assertEquals("VS", ParseXml.checkXml(reply("0.31", "VS", "")));
		assertEquals("VF,光线太暗", ParseXml.checkXml(reply("0.5", "VF", "光线太暗")));
		assertEquals("VF,人脸比对失败", ParseXml.checkXml(reply("0.5", "VF", "")));
		assertEquals("VF,未提取到面部特征", ParseXml.checkXml(reply("0.002", "VF", "光线太暗")));
	}

	@Test
	public void produceXmlBuildsResetThenQuery() throws Exception {
		// Each setter fills static state that the next produceXml call reads, so each setter and
		// its produceXml call must stay paired in this order.
		ProduceXml.setICCard("110101199003071234", "RESET");
		Element reset = ParseXml.XmlToDom(ProduceXml.produceXml());
		assertEquals("RESET", reset.elementText("CurOperate"));
		assertEquals("002002", reset.elementText("PFType"));
		assertEquals("110101199003071234", reset.element("Info").elementText("IDCard"));

		ProduceXml.setBase64("/9j/4AAQ", "110101199003071234", 3, "Camera_1.jpg");
		Element query = ParseXml.XmlToDom(ProduceXml.produceXml());
		assertEquals("QUERY", query.elementText("CurOperate"));
		assertEquals("3", query.elementText("CurAction"));
		assertEquals("Camera_1.jpg", query.elementText("ImageName"));
		assertEquals("/9j/4AAQ", query.element("Img").elementText("Face"));
		assertEquals("110101199003071234", query.element("Info").elementText("IDCard"));
	}

	@Test
	public void nameRuleMasksTheSecondCharacter() {
		NameRule rule = new NameRule();
		// A single character gets '*' prepended, two characters have the first one replaced, and
		// three or more have only the second replaced.
		assertEquals("*张", rule.name("张"));
		assertEquals("*四", rule.name("李四"));
		assertEquals("张*丰", rule.name("张三丰"));
		assertEquals("欧*娜娜", rule.name("欧阳娜娜"));
	}

	@Test
	public void randomPosesStartWithTheFaceAndDrawTwoOthers() {
		// Two hundred draws make a repeated or out-of-range pick likely to show up.
		for (int i = 0; i < 200; i++) {
			int[] poses = TipsActivity.getRandom();
			assertEquals(0, poses[0]);
			assertEquals(1, poses[1]);
			assertTrue(poses[2] >= 2 && poses[2] <= 5 && poses[3] >= 2 && poses[3] <= 5);
			assertNotEquals(poses[2], poses[3]);
		}
	}
}
