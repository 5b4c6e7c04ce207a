// Stand-in for the cloud-drive SDK's JboxOpenService result type (the SDK is not served).
package com.jd.open.api.sdk.domain.IC_API.JboxOpenService;

import com.jd.open.api.sdk.domain.ResultMessage;

public class Message extends ResultMessage {
}
