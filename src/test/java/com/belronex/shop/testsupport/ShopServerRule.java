/*
 * Gives each test a stub shop server. The static initializer starts one on a free port and sets
 * the shop.api.host system property to its base URL when the class first loads. before() resets it
 * to seed data and clears the current member, and the helpers stop it or log in the way the app
 * does. The server field is static, so every test in the JVM shares one server. stopServer nulls
 * it, and the next before() restarts it on the remembered port.
 */
package com.belronex.shop.testsupport;

import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.module.member.service.LoginParam;
import com.belronex.shop.module.member.service.MemberServiceImpl;

import org.junit.rules.ExternalResource;

import lib.kaka.android.utils.DigitalUtils;
import stub.shopserver.ShopState;
import stub.shopserver.ShopStubServer;

/**
 * 测试支持：每个测试 JVM（每个 Robolectric 沙箱）启动一个桩服务器 ShopStubServer（空闲端口），
 * 在任何应用类读取 Urls 之前把系统属性 shop.api.host 指向它；每个测试开始前把服务器恢复为种子数据。
 * 用法：@Rule public final ShopServerRule server = new ShopServerRule();
 */
public class ShopServerRule extends ExternalResource {

	private static ShopStubServer server;
	/**
	 * Final and captured once, so a restart after stopServer uses the same port as the URL already
	 * stored in the system property.
	 */
	private static final int PORT;

	static {
		server = ShopStubServer.start(0);
		PORT = server.getPort();
		System.setProperty("shop.api.host", server.getBaseUrl());
	}

	@Override
	protected void before() {
		if (server == null) {
			server = ShopStubServer.start(PORT);
		}
		server.reset();
		ShopHelper helper = ShopHelper.getInstance();
		if (helper.getContext() != null) {
			helper.setMember(null);
		}
	}

	public ShopStubServer server() {
		return server;
	}

	/** 服务器当前状态（reset 之后须重新获取） */
	public ShopState state() {
		return server.getState();
	}

	/** 停止服务器（"无服务器"的情形），下一个测试开始前重新启动于同一端口 */
	public void stopServer() {
		server.stop();
		server = null;
	}

	/** 像 LoginActivity 一样登录：向服务器登录，保存登录名和密码（MD5），设置当前会员 */
	public Member loginAs(String loginName, String password) {
		String passwd = DigitalUtils.md5(password);
		Member member = new MemberServiceImpl().login(new LoginParam(loginName, passwd));
		ShopHelper helper = ShopHelper.getInstance();
		helper.setLoginName(loginName);
		helper.setLoginPasswd(passwd);
		member.setLoginName(loginName);
		member.setLoginPwd(passwd);
		helper.setMember(member);
		return member;
	}

	/** 只保存登录名和密码（MD5）并打开自动登录，供 AppStartActivity 自动登录 */
	public void saveLogin(String loginName, String password) {
		ShopHelper helper = ShopHelper.getInstance();
		helper.setLoginName(loginName);
		helper.setLoginPasswd(DigitalUtils.md5(password));
		helper.setAutoLogin(true);
	}
}
