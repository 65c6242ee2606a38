/*
 * Class with no members in the library-side user sync service package.
 */
package com.mitavio.usm.common.sync.connector.service.lib;

public class SyncUSMSUserService {
}
