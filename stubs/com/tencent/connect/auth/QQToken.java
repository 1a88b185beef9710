// A plain stand-in for the QQ SDK's QQToken: the (never valid) QQ session's token.
package com.tencent.connect.auth;

public class QQToken {

}
