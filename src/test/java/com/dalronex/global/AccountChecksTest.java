package com.dalronex.global;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountChecksTest {

	@Test
	public void emailAddressesAndPasswordsAreCheckedAsTheRegisterPagesNeed() {
		assertTrue(GlobalFunction.checkEmail("lin.wei+home@mail.example.com"));
		for (String bad : new String[] { "lin@example", "@example.com", "lin wei@example.com", "lin@@example.com", "" })
			assertFalse(bad, GlobalFunction.checkEmail(bad));
		assertTrue(GlobalFunction.checkPassword("Secret123"));
		for (String bad : new String[] { "secret 123", "pass-word", "密码1234", "" })
			assertFalse(bad, GlobalFunction.checkPassword(bad));
	}
}
