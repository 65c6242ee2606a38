/*
 * Declares an empty panel class in the user-management UI package that inherits everything it does
 * from JPanelBase.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.agent.CertAgent;
import com.mitavio.usm.client.agent.GetAllRootCertAgent;
import com.mitavio.usm.client.agent.GetAllRootCertAgentListener;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.renderer.CertRender;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.common.utils.PwdCheckUtils;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.SwingUtilities;

/**
 * With no constructor declared, Java supplies a default no-argument one that calls JPanelBase's
 * no-argument constructor, so this class compiles only while JPanelBase keeps an accessible one.
 */
public class IssueCertPanel extends JPanelBase {
}
