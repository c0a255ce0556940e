// Stands in for the live SDK's scene login manager interface (com.easefun.polyv.livescenes.feature.login); plain
// type only, its members come with the Live room issue.
package com.easefun.polyv.livescenes.feature.login;

public interface IPLVSceneLoginManager {
}
