// A plain stand-in for the Umeng share SDK's UMSocialService (not the real SDK): the project only
// declares a field of this type and calls nothing on it.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
