/*
 * Reply that carries nothing beyond the common return code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class IGAWorksResult extends BaseResult {
}
