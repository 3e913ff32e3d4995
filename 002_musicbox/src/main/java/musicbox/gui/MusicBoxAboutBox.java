package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import musicbox.backend.MusicBoxApp;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Help > About: the application's name, version, vendor and description, read from the
 * application's resources, and a button that closes the box.
 */
public class MusicBoxAboutBox extends JDialog {

    public MusicBoxAboutBox(JFrame parent) {
        super(parent);
        setName("aboutBox"); // NOI18N
        ResourceMap resourceMap = Application.getInstance(MusicBoxApp.class).getContext().getResourceMap(MusicBoxAboutBox.class);
        setTitle("About " + resourceMap.getString("Application.title"));
        setModal(true);
        setResizable(false);

        appTitleLabel = new JLabel(resourceMap.getString("Application.title"));
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        versionLabel = new JLabel("Version: " + resourceMap.getString("Application.version"));
        vendorLabel = new JLabel("Vendor: " + resourceMap.getString("Application.vendor"));
        JLabel description = new JLabel(resourceMap.getString("Application.description"));
        JPanel text = new JPanel(new GridLayout(0, 1, 0, 6));
        text.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        text.add(appTitleLabel);
        text.add(description);
        text.add(versionLabel);
        text.add(vendorLabel);

        closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(closeButton);

        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(closeButton);
        pack();
    }

    JLabel appTitleLabel;
    JLabel versionLabel;
    JLabel vendorLabel;
    JButton closeButton;
}
