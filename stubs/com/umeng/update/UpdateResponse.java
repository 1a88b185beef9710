// A plain stand-in for Umeng's UpdateResponse: what a found update holds (none is ever found).
package com.umeng.update;

public class UpdateResponse {
}
