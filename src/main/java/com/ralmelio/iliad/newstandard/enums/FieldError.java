/*
 * Enumerates error kinds whose string codes come from declaration order, so inserting or
 * reordering constants changes the codes of all later ones.
 */
package com.ralmelio.iliad.newstandard.enums;

public enum FieldError {
	Reserved,//0
	ConnectFailed,//1

	IllegalArgument,//2
	ServerInternalError,//3
	IncorrectUsernamePassword,//4
	SessionInvalidated,//5
	NoPhoneNumber,//6
	PhoneNumberNotUnique,//7
	ConfigError,//8
	PermissionError,//9
	
	MsgSendError,//A
	CheckMsgUpdateFailed,//B
	DisabledUser,//C
	ParameterLost,//D
	DataVerifyFailed,
	NotJpgOrPng,
	UpladingFileNull,
	UnavailableUser;

	/**
	 * Adds 10000 to the ordinal and prefixes "000": ConnectFailed (ordinal 1) gives "00010001",
	 * and UnavailableUser (ordinal 17) gives "00010017".
	 */
	public String getValue() {
		final int value = ordinal() + 10000;
		return String.format("000%d", value);
	}
}
