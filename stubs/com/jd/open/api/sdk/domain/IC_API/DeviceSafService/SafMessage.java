// Stand-in for the cloud-drive SDK's DeviceSafService result type (the SDK is not served).
package com.jd.open.api.sdk.domain.IC_API.DeviceSafService;

import com.jd.open.api.sdk.domain.ResultMessage;

public class SafMessage extends ResultMessage {
}
