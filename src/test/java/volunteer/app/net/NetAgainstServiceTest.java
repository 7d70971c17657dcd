/*
 * Runs the app's network classes under Robolectric against a local test server and checks both
 * their parsed results and their raw reply strings. Each test builds its net objects from the
 * application context that setUp provides, and setUp first makes sure the server is running.
 * Several tests chain calls so that a later request reads what an earlier one wrote: register then
 * login, bind then log in again, join then list then cancel, and upload then list. Tests that
 * register use a new ID card from newCard, while the other tests expect fixed seed records such as
 * uid 1009 and activity 7.
 */
package volunteer.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import volunteer.app.TestServer;
import volunteer.app.bean.Activities;
import volunteer.app.bean.Album;
import volunteer.app.bean.MessageInfo;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.bean.PersonalInfo;
import volunteer.app.bean.TeamInfo;

/**
 * The app's own net classes against the web service replacement, one test per method family plus
 * the error replies. Writes only touch new accounts, vol09/vol10 and activity 7 (team 203).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetAgainstServiceTest {

	/**
	 * Application context from Robolectric, set again before every test; every net class in these
	 * tests is built on it.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		// Called before every test, ahead of any request the net classes send.
		TestServer.ensureStarted();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** Registers a new volunteer of team 201; returns {"username","password"}. */
	private JSONObject register(String card) throws Exception {
		// The raw reply is parsed as JSON, so an error code such as "-8" in place of an object
		// makes the JSONObject constructor throw and fails the calling test.
		return new JSONObject(new GetJsonByName4Net(ctx).getJson4Register("新志愿者", "13700000000", card, "201"));
	}

	private static String newCard() {
		// Builds the card from a 5-digit prefix and the nanosecond clock modulo 10^13, zero-padded
		// to 13 digits. For example, nanoTime 123456789012345678 leaves 6789012345678, which gives
		// the card 441306789012345678.
		return String.format("44130%013d", System.nanoTime() % 10000000000000L);
	}

	private JSONObject login(String name, String password) throws Exception {
		// Login4Net.login takes the credentials as one JSON string.
		JSONObject param = new JSONObject().put("username", name).put("password", password);
		// Only the "success" object is returned, so a failed login, which errorReplies shows
		// carries "error", throws JSONException here.
		return new JSONObject(new Login4Net(ctx).login(param.toString())).getJSONObject("success");
	}

	@Test
	public void registerLoginAndBind() throws Exception {
		GetJsonByName4Net net = new GetJsonByName4Net(ctx);
		// The areas are read first because the team list is requested for area "1"; the asserts
		// expect the first area and its first team.
		ArrayList<HashMap<String, String>> areas = GetJsonByName4Net.jsonToAreaList(net.getAreaList());
		assertEquals("惠城区", areas.get(0).get("name"));
		ArrayList<HashMap<String, String>> teams = GetJsonByName4Net.jsonToTeamList("1", net.getTeamList("1"));
		assertEquals("201", teams.get(0).get("team_id"));
		assertEquals("红马甲志愿服务队", teams.get(0).get("team_name"));

		String card = newCard();
		JSONObject account = register(card);
		// Reusing the same card must give -8, a 4-digit card -7, and an empty name -9; these codes
		// come back as bare strings, not JSON.
		assertEquals("-8", net.getJson4Register("新志愿者", "13700000000", card, "201"));
		assertEquals("-7", net.getJson4Register("新志愿者", "13700000000", "4413", "201"));
		assertEquals("-9", net.getJson4Register("", "13700000000", card, "201"));

		JSONObject user = login(account.getString("username"), account.getString("password"));
		assertEquals("1", user.getString("role"));
		// A new account has no bound SIM, so sim reads as the empty string rather than being
		// missing.
		assertEquals("", user.getString("sim"));
		String uid = user.getString("uid");
		// Each binding is checked by logging in again, because login is the read path that returns
		// sim and tel.
		assertEquals("success", new BindingSim4Net(ctx).bindingIMSI(uid, "460001111111111"));
		assertEquals("460001111111111", login(account.getString("username"), account.getString("password")).getString("sim"));
		// updateIMSI also changes the phone number, which is checked as tel below.
		assertEquals("success", new UpdateBindingSim(ctx).updateIMSI(uid, "13711112222", "460002222222222"));
		user = login(account.getString("username"), account.getString("password"));
		assertEquals("460002222222222", user.getString("sim"));
		assertEquals("13711112222", user.getString("tel"));
	}

	@Test
	public void personAndTeam() {
		GetPersonAndTeamInfo4Net net = new GetPersonAndTeamInfo4Net(ctx);
		// Type "1" asks for a person by uid and type "2" for a team by its uid; the team id comes
		// from the person's join_team.
		PersonalInfo person = GetPersonAndTeamInfo4Net.jsonToPersonalInfos(net.getPersonAndTeamInfo("1", "1001"));
		assertEquals("vol01", person.username);
		assertEquals("张伟", person.true_name);
		assertEquals("普通志愿者", person.getRoleStr());
		TeamInfo team = GetPersonAndTeamInfo4Net.jsonToTeamInfos(net.getPersonAndTeamInfo("2", person.join_team));
		// For a team, the name is read from username.
		assertEquals("红马甲志愿服务队", team.username);
		assertEquals("志愿团队负责人", team.getRoleStr());
	}

	@Test
	public void activityLists() {
		GetJsonByName4Net net = new GetJsonByName4Net(ctx);
		// Pages 1 and 2 together are expected to hold 7 activities, 5 of them on the first page.
		ArrayList<Activities> all = GetJsonByName4Net.jsonToActivityList(net.getActivitiesList(1));
		assertEquals(5, all.size());
		all.addAll(GetJsonByName4Net.jsonToActivityList(net.getActivitiesList(2)));
		assertEquals(7, all.size());
		// Three distinct isSignUpOrNew values are expected across the seven activities.
		Set<Integer> windows = new HashSet<Integer>();
		for (Activities a : all)
			windows.add(a.isSignUpOrNew());
		assertEquals(3, windows.size());

		// The team list is filtered by author, so every entry must carry authorid 201.
		ArrayList<Activities> team = GetJsonByName4Net.jsonToActivityList(net.getTeamActivitiesList("201", 1));
		assertEquals(4, team.size());
		for (Activities a : team)
			assertEquals("201", a.authorid);
	}

	@Test
	public void joinListAndCancel() throws Exception {
		// A new account, so sign-ups left by earlier runs cannot affect the duplicate and list
		// checks.
		JSONObject account = register(newCard());
		String uid = login(account.getString("username"), account.getString("password")).getString("uid");
		GetStringByName4Net join = new GetStringByName4Net(ctx);
		// Activity 2 accepts the sign-up and a second try hits the duplicate check; activities 3,
		// 4 and 6 are expected to be before, after and full in their sign-up windows.
		assertEquals("报名成功，请等待审核", content(join.signUpActByUser("2", uid, "新志愿者", "1", "137", "")));
		assertEquals("您已报名该活动", content(join.signUpActByUser("2", uid, "新志愿者", "1", "137", "")));
		assertEquals("尚未到报名时间", content(join.signUpActByUser("3", uid, "新志愿者", "1", "137", "")));
		assertEquals("报名时间已结束", content(join.signUpActByUser("4", uid, "新志愿者", "1", "137", "")));
		assertEquals("报名人数已满", content(join.signUpActByUser("6", uid, "新志愿者", "1", "137", "")));

		GetPersonalActivitiesList4Net list = new GetPersonalActivitiesList4Net(ctx);
		// The new sign-up is still pending (ispass 0) when cancelAct runs below.
		ArrayList<PersonalActivities> mine = list.getJsontoPersonalActList(list.getPersonalActList(1, uid));
		assertEquals(1, mine.size());
		assertEquals("2", mine.get(0).tid);
		assertEquals("活动报名中", mine.get(0).getSignStatu());
		assertEquals("0", mine.get(0).ispass);

		GetJsonByName4Net net = new GetJsonByName4Net(ctx);
		// cancelAct returns bare codes: 1 when the sign-up is removed, -1 on a second try, and -2
		// for uid 1005 on the same activity.
		assertEquals("1", net.cancelAct("2", uid));
		assertEquals("-1", net.cancelAct("2", uid));
		assertEquals("-2", net.cancelAct("2", "1005"));
		assertEquals(0, list.getJsontoPersonalActList(list.getPersonalActList(1, uid)).size());
	}

	/** vol09 signs in and out of running activity 7 itself, team 203 signs vol10 in and starts activity 7. */
	@Test
	public void signInOutAndStart() {
		// The order matters: vol09 starts unsigned, so a sign-out (type 1) is refused and a
		// sign-in (type 0) succeeds. The list then shows 签离 as the next step, and only then does
		// the sign-out succeed.
		SignUp4Net sign = new SignUp4Net(ctx);
		assertTrue(sign.signUp4Net("1", "7", "防溺水宣传", "1009", "周杰", "23.1-114.4", "淡水河畔").startsWith("尚未签到-"));
		String reply = sign.signUp4Net("0", "7", "防溺水宣传", "1009", "周杰", "23.1-114.4", "淡水河畔");
		assertEquals("签到成功", reply.split("-")[0]);
		// The reply is status, a dash, then the time; the time part must contain no further dash,
		// or the split gives more than 2 pieces.
		assertEquals(2, reply.split("-").length);
		GetPersonalActivitiesList4Net list = new GetPersonalActivitiesList4Net(ctx);
		PersonalActivities act = list.getJsontoPersonalActList(list.getPersonalActList(1, "1009")).get(0);
		assertEquals("7", act.tid);
		assertEquals("签离", act.getSignStatu());
		assertTrue(sign.signUp4Net("1", "7", "防溺水宣传", "1009", "周杰", "23.1-114.4", "淡水河畔").startsWith("签离成功-"));

		// History of uid 1009, page 1 with size 10: activity 7, just signed out, comes first, then
		// an ended activity whose sign-up was rejected.
		GetPersonAllAct4Net all = new GetPersonAllAct4Net(ctx);
		ArrayList<PersonalActivities> history = all.getJsontoPersonalActList(all.getPersonAllAct("1", "10", "1009"));
		assertEquals(2, history.size());
		assertEquals("已签离", history.get(0).getSignStatu());
		assertEquals("活动已结束", history.get(1).getActStatu());
		assertEquals("审批不通过", history.get(1).getPassStatu());

		// The team signs vol10 in without a type argument.
		assertTrue(new SignUpByTeam4Net(ctx).signUp4Net("7", "防溺水宣传", "1010", "vol10", "23.1-114.4", "淡水河畔",
				"绿叶志愿服务队").startsWith("签到成功-"));
		TeamStartAct4Net start = new TeamStartAct4Net(ctx);
		// Starting an ended activity is refused; activity 7 is running, so it starts, and the team
		// list must then show it as started.
		assertEquals("活动已结束", start.teamStartAct("4", "马拉松赛事服务", "114.4-23.1", "惠城区", "江北市民广场"));
		assertEquals("success", start.teamStartAct("7", "防溺水宣传", "114.4-23.1", "惠阳区", "淡水河畔"));
		for (Activities a : GetJsonByName4Net.jsonToActivityList(new GetJsonByName4Net(ctx).getTeamActivitiesList("203", 1)))
			if ("7".equals(a.tid))
				assertEquals("活动已开启", a.getStartBtnStr());
	}

	@Test
	public void uploadListAndLoadPhotos() throws Exception {
		// Arbitrary bytes named .jpg: only the byte-for-byte round trip through upload and image
		// URL is checked, not the image format.
		byte[] photo = "jpeg bytes of a photo".getBytes("UTF-8");
		File file = File.createTempFile("share", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(photo);
		out.close();
		// The reply is "success-" followed by the new album ID, which is compared with the listed
		// album below.
		String reply = new ShareBatch24Net(ctx).shareToNet("7", "防溺水宣传", "1009", "vol09", file.getPath(), "jpg",
				"宣传现场", "淡水河畔", "23.1-114.4");
		assertTrue(reply.startsWith("success-"));

		GetShareList4Net share = new GetShareList4Net(ctx);
		Album album = share.getAlbumList(share.getShareList("7", "1")).get(0);
		assertEquals(reply.substring("success-".length()), album.ID);
		assertEquals("宣传现场", album.CONTENT);
		assertEquals("防溺水宣传", album.EXT1);
		assertEquals(1, album.imgs.size());
		assertArrayEquals(photo, get(album.getImgListUrl(0)));
		// aid -1 lists albums of every activity, and the new album must still come first.
		assertEquals(album.ID, share.getAlbumList(share.getShareList("-1", "1")).get(0).ID);

		// Two paths joined by a comma send the same file twice, which gives two images in one
		// album.
		reply = new ShareBatch4Net(ctx).shareToNet("7", "防溺水宣传", "1010", "vol10", file.getPath() + "," + file.getPath(),
				"jpg", "两张", "淡水河畔", "23.1-114.4");
		assertTrue(reply.startsWith("success-"));
		assertEquals(2, share.getAlbumList(share.getShareList("7", "1")).get(0).getImgsUrlList().size());
	}

	@Test
	public void helpImagesAndMessages() throws Exception {
		// Three help images are expected; the first is fetched by its URL to check that the server
		// serves it.
		ArrayList<String> imgs = new GetInstructionImg4Net(ctx).getImgList();
		assertEquals(3, imgs.size());
		assertTrue(get(imgs.get(0)).length > 0);
		// Messages of uid 1009, page 1, size 10, with an empty timeline; two messages are
		// expected.
		ArrayList<MessageInfo> messages = new GetMessage4Net(ctx).getList("1009", "1", "10", "");
		assertEquals(2, messages.size());
		assertEquals("防溺水宣传已开始，请按时签到", messages.get(0).CONTENT);
	}

	/** Wrong password, unknown uid and missing parameters get replies the app reads as a failure, not a crash. */
	@Test
	public void errorReplies() throws Exception {
		Login4Net login = new Login4Net(ctx);
		String reply = login.login(new JSONObject().put("username", "vol01").put("password", "wrong").toString());
		// A failed login still returns JSON, an object with an "error" key, which checkLoginStatu
		// reads as false.
		assertFalse(login.checkLoginStatu(reply));
		assertTrue(new JSONObject(reply).has("error"));

		assertEquals("用户不存在", new BindingSim4Net(ctx).bindingIMSI("999999", "460001111111111"));
		// jsonToTeamInfos and jsonToPersonalInfos give null both for an unknown uid and for an
		// empty content array.
		assertNull(GetPersonAndTeamInfo4Net.jsonToTeamInfos(new GetPersonAndTeamInfo4Net(ctx).getPersonAndTeamInfo("2", "999999")));
		assertNull(GetPersonAndTeamInfo4Net.jsonToTeamInfos("{\"content\":[]}"));
		assertNull(GetPersonAndTeamInfo4Net.jsonToPersonalInfos("{\"content\":[]}"));
		GetPersonalActivitiesList4Net list = new GetPersonalActivitiesList4Net(ctx);
		assertEquals(0, list.getJsontoPersonalActList(list.getPersonalActList(1, "999999")).size());
		assertEquals(0, new GetMessage4Net(ctx).getList("999999", "1", "10", "").size());
		assertEquals("活动不存在", content(new GetStringByName4Net(ctx).signUpActByUser("999", "1003", "李娜", "1", "137", "")));

		// A null parameter gives a reply instead of an exception: 缺少参数 for the SIM, an empty album
		// list for a null aid, and a not-signed-up reply for a null uid.
		assertEquals("缺少参数", new BindingSim4Net(ctx).bindingIMSI("1003", null));
		GetShareList4Net share = new GetShareList4Net(ctx);
		assertEquals(0, share.getAlbumList(share.getShareList(null, "1")).size());
		assertTrue(new SignUpByTeam4Net(ctx).signUp4Net("7", "防溺水宣传", null, "vol10", "23.1-114.4", "淡水河畔",
				"绿叶志愿服务队").startsWith("未报名该活动-"));
	}

	private static String content(String json) throws Exception {
		// Join replies wrap their message in "content"; a reply that is not JSON throws here.
		return new JSONObject(json).getString("content");
	}

	private static byte[] get(String url) throws Exception {
		// Fails the test unless the image URL answers with status 200.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}
}
