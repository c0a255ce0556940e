// Stands in for the live SDK's scene login manager (com.easefun.polyv.livescenes.feature.login); plain stand-in,
// its members come with the Live room issue.
package com.easefun.polyv.livescenes.feature.login;

public class PLVSceneLoginManager implements IPLVSceneLoginManager {
}
