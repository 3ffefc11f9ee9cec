package obvira;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class frmWishRegistry extends javax.swing.JDialog {
    
    javax.swing.JComboBox itemsCombo;
    javax.swing.JComboBox headingCombo;
    javax.swing.JComboBox storeCombo;
    private javax.swing.JButton addItemButton;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    javax.swing.JButton downloadButton;
    private javax.swing.JButton editItemButton;
    private javax.swing.JButton previewButton;
    private javax.swing.JButton removeItemButton;
    private javax.swing.JButton repeatItemButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton uploadButton;
    private javax.swing.JLabel accessCodeLabel;
    private javax.swing.JLabel hrefLabel;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel headingLabel;
    private javax.swing.JLabel pictureLabel;
    private javax.swing.JLabel subHeadingLabel;
    private javax.swing.JLabel listHeadingLabel;
    private javax.swing.JLabel selectHeadingLabel;
    private javax.swing.JLabel listItemsLabel;
    private javax.swing.JLabel storeLabel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JScrollPane scrollPane;
    javax.swing.JLabel itemIdLabel;
    private javax.swing.JPanel wishPanel;
    javax.swing.JTextField accessCodeField;
    javax.swing.JTextField descriptionField;
    javax.swing.JTextField headingField;
    javax.swing.JTextField pictureField;
    javax.swing.JTextField quantityField;
    javax.swing.JTextField subHeadingField;
    javax.swing.JTextField hrefField;
    
    WishRegistry dataStore = null;
    boolean ready, addingItem, editMode;
    boolean saveAsNew;
    String formSnapshot = "";
    int headingIndex = -1, itemIndex = -1;
    String[] itemDescriptions;
    
    /** Creates new form frmWishRegistry */
    public frmWishRegistry(java.awt.Frame parent, boolean modal) {
        super(parent, true);

        scrollPane = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();
        previewButton = new javax.swing.JButton();
        uploadButton = new javax.swing.JButton();
        downloadButton = new javax.swing.JButton();
        accessCodeLabel = new javax.swing.JLabel();
        accessCodeField = new javax.swing.JTextField();
        headingLabel = new javax.swing.JLabel();
        headingField = new javax.swing.JTextField();
        pictureLabel = new javax.swing.JLabel();
        pictureField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        subHeadingLabel = new javax.swing.JLabel();
        subHeadingField = new javax.swing.JTextField();
        listHeadingLabel = new javax.swing.JLabel();
        headingCombo = new javax.swing.JComboBox();
        selectHeadingLabel = new javax.swing.JLabel();
        listItemsLabel = new javax.swing.JLabel();
        itemsCombo = new javax.swing.JComboBox();
        wishPanel = new javax.swing.JPanel();
        storeLabel = new javax.swing.JLabel();
        storeCombo = new javax.swing.JComboBox();
        descriptionLabel = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        hrefLabel = new javax.swing.JLabel();
        hrefField = new javax.swing.JTextField();
        quantityLabel = new javax.swing.JLabel();
        quantityField = new javax.swing.JTextField();
        repeatItemButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        removeItemButton = new javax.swing.JButton();
        editItemButton = new javax.swing.JButton();
        addItemButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        itemIdLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WishRegistryOpenedListener( this));

        scrollPane.setPreferredSize(new java.awt.Dimension(483, 521));

        contentPanel.setFont(new java.awt.Font("Arial", 0, 11));
        contentPanel.setPreferredSize(new java.awt.Dimension(483, 480));

        previewButton.setFont(new java.awt.Font("Arial", 0, 11));
        previewButton.setMnemonic('P');
        previewButton.setText("Preview your Web Page");
        previewButton.addActionListener(new WishRegistryPreviewListener( this));

        uploadButton.setFont(new java.awt.Font("Arial", 0, 11));
        uploadButton.setMnemonic('U');
        uploadButton.setText("Upload your Web Page");
        uploadButton.addActionListener(new WishRegistryUploadListener( this));

        downloadButton.setFont(new java.awt.Font("Arial", 0, 11));
        downloadButton.setMnemonic('D');
        downloadButton.setText("Download your Web Page");
        downloadButton.addActionListener(new WishRegistryDownloadListener( this));

        accessCodeLabel.setFont(new java.awt.Font("Arial", 0, 11));
        accessCodeLabel.setText("Access Code:");

        accessCodeField.setFont(new java.awt.Font("Arial", 0, 11));
        accessCodeField.addActionListener(new WishRegistryAccessCodeListener( this));

        headingLabel.setFont(new java.awt.Font("Arial", 0, 11));
        headingLabel.setText("Heading");

        headingField.setFont(new java.awt.Font("Arial", 0, 11));
        headingField.setText("Example: Alex & Sam's Wish List");

        pictureLabel.setFont(new java.awt.Font("Arial", 0, 11));
        pictureLabel.setText("Insert a Picture: (size less than 100 KB)");

        pictureField.setFont(new java.awt.Font("Arial", 0, 11));
        pictureField.setText("Will be re-named to user's name so web page knows which one to grab");

        browseButton.setFont(new java.awt.Font("Arial", 0, 11));
        browseButton.setMnemonic('B');
        browseButton.setText("Browse to Picture");
        browseButton.addActionListener(new WishRegistryBrowseListener( this));

        subHeadingLabel.setFont(new java.awt.Font("Arial", 0, 11));
        subHeadingLabel.setText("Sub Heading");

        subHeadingField.setFont(new java.awt.Font("Arial", 0, 11));
        subHeadingField.setText("Hi! The following is the current wish list. But please feel free to choose anything you like.");

        listHeadingLabel.setFont(new java.awt.Font("Arial", 0, 11));
        listHeadingLabel.setText("List Items Heading:");

        headingCombo.setFont(new java.awt.Font("Arial", 0, 11));
        headingCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        headingCombo.addActionListener(new WishRegistryHeadingComboListener( this));

        selectHeadingLabel.setFont(new java.awt.Font("Arial", 0, 11));
        selectHeadingLabel.setText("Select a heading to add or edit a wish");

        listItemsLabel.setFont(new java.awt.Font("Arial", 0, 11));
        listItemsLabel.setText("List Items:");

        itemsCombo.setFont(new java.awt.Font("Arial", 0, 11));
        itemsCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        itemsCombo.addActionListener(new WishRegistryItemsComboListener( this));

        wishPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Wish List", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 11)));

        storeLabel.setFont(new java.awt.Font("Arial", 0, 11));
        storeLabel.setText("Item Store:");

        storeCombo.setFont(new java.awt.Font("Arial", 0, 11));
        storeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        descriptionLabel.setFont(new java.awt.Font("Arial", 0, 11));
        descriptionLabel.setText("Item Description:");

        descriptionField.setFont(new java.awt.Font("Arial", 0, 11));

        hrefLabel.setFont(new java.awt.Font("Arial", 0, 11));
        hrefLabel.setText("Item http address:");

        hrefField.setFont(new java.awt.Font("Arial", 0, 11));

        quantityLabel.setFont(new java.awt.Font("Arial", 0, 11));
        quantityLabel.setText("Item Quantity:");

        quantityField.setFont(new java.awt.Font("Arial", 0, 11));

        repeatItemButton.setFont(new java.awt.Font("Arial", 0, 11));
        repeatItemButton.setText("Repeat This Item");
        repeatItemButton.setMaximumSize(new java.awt.Dimension(160, 23));
        repeatItemButton.setMinimumSize(new java.awt.Dimension(160, 23));
        repeatItemButton.setPreferredSize(new java.awt.Dimension(160, 23));
        repeatItemButton.addActionListener(new WishRegistryRepeatItemListener( this));

        cancelButton.setFont(new java.awt.Font("Arial", 0, 11));
        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new java.awt.Dimension(160, 23));
        cancelButton.setMinimumSize(new java.awt.Dimension(160, 23));
        cancelButton.setPreferredSize(new java.awt.Dimension(160, 23));
        cancelButton.addActionListener(new WishRegistryCancelListener( this));

        removeItemButton.setFont(new java.awt.Font("Arial", 0, 11));
        removeItemButton.setText("Remove This Item");
        removeItemButton.setMaximumSize(new java.awt.Dimension(160, 23));
        removeItemButton.setMinimumSize(new java.awt.Dimension(160, 23));
        removeItemButton.setPreferredSize(new java.awt.Dimension(160, 23));
        removeItemButton.addActionListener(new WishRegistryRemoveItemListener( this));

        editItemButton.setFont(new java.awt.Font("Arial", 0, 11));
        editItemButton.setText("Edit This Item");
        editItemButton.setMaximumSize(new java.awt.Dimension(160, 23));
        editItemButton.setMinimumSize(new java.awt.Dimension(160, 23));
        editItemButton.setPreferredSize(new java.awt.Dimension(160, 23));
        editItemButton.addActionListener(new WishRegistryEditItemListener( this));

        addItemButton.setFont(new java.awt.Font("Arial", 0, 11));
        addItemButton.setText("Add a New Item");
        addItemButton.setMaximumSize(new java.awt.Dimension(160, 23));
        addItemButton.setMinimumSize(new java.awt.Dimension(160, 23));
        addItemButton.setPreferredSize(new java.awt.Dimension(160, 23));
        addItemButton.addActionListener(new WishRegistryAddItemListener( this));

        saveButton.setFont(new java.awt.Font("Arial", 0, 11));
        saveButton.setText("Save Your Changes");
        saveButton.setMaximumSize(new java.awt.Dimension(160, 23));
        saveButton.setMinimumSize(new java.awt.Dimension(160, 23));
        saveButton.setPreferredSize(new java.awt.Dimension(160, 23));
        saveButton.addActionListener(new WishRegistrySaveListener( this));

        itemIdLabel.setText(" ");

        javax.swing.GroupLayout wishPanelLayout = new javax.swing.GroupLayout(wishPanel);
        wishPanel.setLayout(wishPanelLayout);
        wishPanelLayout.setHorizontalGroup(
            wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(wishPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(wishPanelLayout.createSequentialGroup()
                        .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(storeLabel)
                            .addComponent(descriptionLabel)
                            .addComponent(hrefLabel)
                            .addComponent(quantityLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(wishPanelLayout.createSequentialGroup()
                                .addComponent(storeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(itemIdLabel))
                            .addComponent(descriptionField)
                            .addComponent(hrefField)
                            .addComponent(quantityField, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
                    .addGroup(wishPanelLayout.createSequentialGroup()
                        .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(removeItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(repeatItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(editItemButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(saveButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(addItemButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(16, 16, 16))))
        );
        wishPanelLayout.setVerticalGroup(
            wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(wishPanelLayout.createSequentialGroup()
                .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(storeLabel)
                    .addComponent(storeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(itemIdLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hrefLabel)
                    .addComponent(hrefField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(quantityLabel)
                    .addComponent(quantityField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(wishPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(wishPanelLayout.createSequentialGroup()
                        .addComponent(editItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(wishPanelLayout.createSequentialGroup()
                        .addComponent(repeatItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
        );

        javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(wishPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(subHeadingField, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(headingField, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addComponent(accessCodeLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(accessCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(headingLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pictureLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addComponent(pictureField, javax.swing.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton))
                    .addComponent(subHeadingLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, contentPanelLayout.createSequentialGroup()
                        .addComponent(listHeadingLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(headingCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectHeadingLabel))
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addComponent(previewButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(uploadButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(downloadButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, contentPanelLayout.createSequentialGroup()
                        .addComponent(listItemsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(itemsCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(uploadButton)
                    .addComponent(downloadButton)
                    .addComponent(previewButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(accessCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(accessCodeLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(headingLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(headingField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pictureLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pictureField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(subHeadingLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(subHeadingField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(listHeadingLabel)
                    .addComponent(headingCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectHeadingLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(listItemsLabel)
                    .addComponent(itemsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wishPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        scrollPane.setViewportView(contentPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
        );
        pack();
    }

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new WishRegistryRunner());
    }
    
    final void updateState(boolean itemAdd, boolean itemEdit) {
        // item add or edit triggers similar things
        ready = false;
        cancelButton.setEnabled(itemAdd || itemEdit);
        addItemButton.setEnabled(!itemAdd && !itemEdit && headingIndex >= 0);
        editItemButton.setEnabled(!itemEdit && !itemAdd && itemIndex >= 0);
        removeItemButton.setEnabled(editItemButton.isEnabled());
        repeatItemButton.setEnabled(editItemButton.isEnabled());
        if (itemAdd)
        {
            editMode = true;
            itemIndex = -1;
            itemsCombo.setEnabled(false);
            descriptionField.setText("");
            hrefField.setText("");
            quantityField.setText("");
            setPanelEnabled(true);
        }
        else if (itemEdit)
        {
            editMode = true;
            itemsCombo.setEnabled(false);
            setPanelEnabled(true);
        }
        else if (!editMode)
        {
            setPanelEnabled(false);
            if (headingCombo.getSelectedIndex() >= 0)
                itemsCombo.setEnabled(true);
            else
            {
                itemIndex = -1;
                itemsCombo.setEnabled(false);
            }
        }
        formSnapshot =  descriptionField.getText().toString()
                            + hrefField.getText().toString()
                            + quantityField.getText().toString()
                            + subHeadingField.getText().toString()
                            + headingField.getText().toString()
                            + accessCodeField.getText().toString()
                            + headingIndex + storeCombo.getSelectedIndex();
        ready = true;
    }
    
    final void loadItems() {
    ready = false;
    itemIdLabel.setText("0");
    storeCombo.setSelectedItem("which ever");
    descriptionField.setText("");
    hrefField.setText("");
    quantityField.setText("");
    itemIndex = -1;
    itemsCombo.removeAllItems();
    if (headingCombo.getSelectedIndex() >= 0) {
        itemDescriptions = dataStore.selectIdAndDescriptions(headingCombo.getSelectedItem().toString());
        if (itemDescriptions != null) {
            for (int i = 0; i < itemDescriptions.length; i++) {
                if (itemDescriptions[i] != null)
                    itemsCombo.addItem(itemDescriptions[i]);
            }
            
            // display details of first item by default
                        
            String details[];            
            if (itemDescriptions[0] != null && (details = dataStore.selectNodeAttributes(headingCombo.getSelectedItem().toString(), "ID",itemDescriptions[0].substring(0, itemDescriptions[0].indexOf(" -")))) != null) {
                if (details[0] != null) {
                    itemIdLabel.setText(details[0]);
                    storeCombo.setSelectedItem(details[1]);
                    descriptionField.setText(details[2]);
                    hrefField.setText(details[3]);
                    quantityField.setText(details[4]);
                    itemIndex = 0;
                }
            }
        } else {
            // activate itemIndex changed event for first item (empty one)
            itemsCombo.addItem("No items stored, select Add New");
            itemsCombo.setSelectedIndex(0);
        }
    }
    else {
        itemsCombo.addItem("No items, select a heading first to add items");
        itemsCombo.setSelectedIndex(0);
    }
    ready = true;
}
 
    final boolean saveHeader()
    {
        String accessCode;
        if ((accessCode = accessCodeField.getText().toString().trim()).equals(""))
        {
            JOptionPane.showMessageDialog(this, "You need an Access Code with no spaces, to prevent mischief by malicious surfers");
            return false;
        }
        if (accessCode.contains(" "))
        {
            JOptionPane.showMessageDialog(this, "You do need a simple Access Code to prevent mischief by malicious surfers, but please no spaces");
            return false;
        }
                
        dataStore.saveSingleAttribute("Heading","Text", headingField.getText().toString());
        dataStore.saveSingleAttribute("SubHeading","Text", subHeadingField.getText().toString());
        dataStore.saveSingleAttribute("Access", "Code", AppSupport.xorTransform(accessCode, "Wish"));
        return true;
    }
    
    private void setPanelEnabled(boolean enable) {
        Component[] col = wishPanel.getComponents();
        for (int i = 0; i < col.length; i++) {
            if (!col[i].getClass().getName().contains("JButton"))
                col[i].setEnabled(enable);
        }
    }

    void formWindowOpened(WindowEvent evt) {
        itemsCombo.removeAllItems();
        headingCombo.removeAllItems();
        for (int i = 0; i < 16; i++) {
            headingCombo.addItem(AppSupport.categories[i]);
        }
        headingCombo.setSelectedIndex(-1);
        storeCombo.removeAllItems();
        storeCombo.addItem("Super Store");
        storeCombo.addItem("the Bay");
        storeCombo.addItem("Canadian Tire");
        storeCombo.addItem("Sears");
        storeCombo.addItem("Home Depot");
        storeCombo.addItem("Michaels");
        storeCombo.addItem("Rona");
        storeCombo.addItem("Walmart");
        storeCombo.addItem("Zellers");
        storeCombo.addItem("IKEA");
        storeCombo.addItem("Toys r Us");
        storeCombo.addItem("Babies r Us");
        storeCombo.addItem("Chapters");
        storeCombo.addItem("Mountain Equipment Co-op");
        storeCombo.addItem("which ever");
        dataStore = new WishRegistry();
        accessCodeField.setText(AppSupport.xorTransform(dataStore.getSingleAttribute("Access", "Code", ""), "Wish"));
        headingField.setText(dataStore.getSingleAttribute("Heading", "Text", "Example: Alex & Sam's Wish List"));
        subHeadingField.setText(dataStore.getSingleAttribute("SubHeading", "Text",
                "Hi! The following is the current wish list. But please feel free to choose anything you like."));
        pictureField.setText(dataStore.getSingleAttribute("Picture", "Path", ""));
        updateState(false, false);
        // filling the headings above is no heading change during an edit
        saveAsNew = false;
        // remember when the local registry file was last changed
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.CANADA);
        String registryPath = AppSupport.getAppDirectory() + AppSupport.fileSeparator + "Registry.xml";
        date.setTime(new File(registryPath).lastModified());
        ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
        settings.setItem("WishDate", format.format(date));
    }

    void previewButtonActionPerformed(ActionEvent evt) {
        dataStore.showPage();
    }

    void uploadButtonActionPerformed(ActionEvent evt) {
        dataStore.submitPage();
    }

    void downloadButtonActionPerformed(ActionEvent evt) {
        if (WishRegistry.retrievePage()) {
            ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
            if (downloadButton.getText().equals("Download your Web Page")) {
                String registryPath = AppSupport.getAppDirectory() + AppSupport.fileSeparator + "Registry.xml";
                if (new File(registryPath).exists()) {
                    // keep a backup so the download can be undone
                    dataStore.copyFile(registryPath, AppSupport.getAppDirectory() + AppSupport.fileSeparator + "RegistryBac.xml", false);
                    dataStore.copyFile(AppSupport.getAppDirectory() + AppSupport.fileSeparator + settings.getItem("SyncUser") + ".xml",
                            AppSupport.getAppDirectory() + AppSupport.fileSeparator + "Registry.xml", false);
                }
                downloadButton.setText("Undo Download");
                JOptionPane.showMessageDialog(this, "Click \"Undo Download\" if downloading the web page was a mistake");
            } else {
                String backupPath = AppSupport.getAppDirectory() + AppSupport.fileSeparator + "RegistryBac.xml";
                if (new File(backupPath).exists()) {
                    dataStore.copyFile(backupPath, AppSupport.getAppDirectory() + AppSupport.fileSeparator + "Registry.xml", false);
                }
                downloadButton.setText("Download your Web Page");
            }
            dataStore = null;
            dataStore = new WishRegistry();
            accessCodeField.setText(AppSupport.xorTransform(dataStore.getSingleAttribute("Access", "Code", ""), "Wish"));
            headingField.setText(dataStore.getSingleAttribute("Heading", "Text", "Example: [Your Name]'s Wish List"));
            subHeadingField.setText(dataStore.getSingleAttribute("SubHeading", "Text",
                    "Hi! The following is the current wish list. But please feel free to pick an item not in list."));
            pictureField.setText(dataStore.getSingleAttribute("Picture", "Path", "Use button to browse to a picture"));
            editMode = false;
            ready = true;
            addingItem = false;
            saveAsNew = false;
            itemIndex = -1;
            headingIndex = -1;
            headingCombo.setSelectedIndex(headingIndex);
            updateState(false, false);
        }
    }

    void accessCodeFieldActionPerformed(ActionEvent evt) {
        if (accessCodeField.getText().length() > 30) {
            JOptionPane.showMessageDialog(this, "Sorry, maximum 30 characters for access code");
            accessCodeField.setText(accessCodeField.getText().substring(0, 30));
            accessCodeField.selectAll();
            accessCodeField.requestFocusInWindow();
        }
    }

    void browseButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select Picture");
        int answer = chooser.showOpenDialog(this);
        try {
            if (answer != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
                return;
            }
            String path = chooser.getSelectedFile().getPath();
            if (new File(path).length() <= 102400L) {
                // the copy is named after the sync user so the web page can find it
                ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
                String target = AppSupport.getAppDirectory() + AppSupport.fileSeparator + settings.getItem("SyncUser")
                        + path.substring(path.lastIndexOf("."));
                dataStore.copyFile(path, target, false);
                JOptionPane.showMessageDialog(this, "Picture has been copied successfully");
                dataStore.saveSingleAttribute("PicFile", "Path", target);
                dataStore.saveSingleAttribute("Picture", "Path", path.substring(path.lastIndexOf(AppSupport.fileSeparator) + 1));
                pictureField.setText(path.substring(path.lastIndexOf(AppSupport.fileSeparator) + 1));
                return;
            }
            JOptionPane.showMessageDialog(this, "Picture size to large, please edit or select another");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "An error occured browsing for sound file " + e.getLocalizedMessage());
            AppSupport.appendLog("An error occured browsing for sound file " + e.toString(), true);
        }
    }

    void headingComboActionPerformed(ActionEvent evt) {
        headingIndex = headingCombo.getSelectedIndex();
        if (!editMode && ready) {
            loadItems();
            updateState(false, false);
            return;
        }
        // heading changed while editing, so the item is saved as a new one
        saveAsNew = true;
    }

    void itemsComboActionPerformed(ActionEvent evt) {
        if (ready) {
            itemIndex = itemsCombo.getSelectedIndex();
            ready = false;
            if (headingIndex >= 0) {
                if (itemDescriptions != null && itemDescriptions[0] != null) {
                    int lastIndex = itemDescriptions.length - 1;
                    if (itemIndex > lastIndex) {
                        itemIndex = lastIndex;
                    }
                    String details[];
                    if ((details = dataStore.selectNodeAttributes(headingCombo.getSelectedItem().toString(), "ID",
                            itemDescriptions[itemIndex].substring(0, itemDescriptions[itemIndex].indexOf(" -")))) != null
                            && details[0] != null) {
                        itemIdLabel.setText(details[0]);
                        storeCombo.setSelectedItem(details[1]);
                        descriptionField.setText(details[2]);
                        hrefField.setText(details[3]);
                        quantityField.setText(details[4]);
                    }
                } else {
                    itemIndex = -1;
                }
            }
            ready = true;
            updateState(false, false);
        }
    }

    void repeatItemButtonActionPerformed(ActionEvent evt) {
        addingItem = true;
        itemIdLabel.setText("0");
        updateState(false, true);
    }

    void cancelButtonActionPerformed(ActionEvent evt) {
        loadItems();
        editMode = false;
        updateState(false, false);
    }

    void removeItemButtonActionPerformed(ActionEvent evt) {
        int answer = JOptionPane.showConfirmDialog(this, "Remove " + descriptionField.getText() + "?");
        if (answer == JOptionPane.YES_OPTION) {
            dataStore.removeWishNode(headingCombo.getItemAt(headingIndex).toString(), itemIdLabel.getText().toString());
            loadItems();
            editMode = false;
            updateState(false, false);
        }
    }

    void editItemButtonActionPerformed(ActionEvent evt) {
        addingItem = false;
        updateState(false, true);
    }

    void addItemButtonActionPerformed(ActionEvent evt) {
        addingItem = true;
        itemIdLabel.setText("0");
        updateState(true, false);
    }

    void saveButtonActionPerformed(ActionEvent evt) {
        String currentState = descriptionField.getText().toString()
                            + hrefField.getText().toString()
                            + quantityField.getText().toString()
                            + subHeadingField.getText().toString()
                            + headingField.getText().toString()
                            + accessCodeField.getText().toString()
                            + headingIndex + storeCombo.getSelectedIndex();
        if (!currentState.equals(formSnapshot)) {
            if (!addingItem && !editMode) {
                if (saveHeader()) {
                    updateState(false, false);
                    JOptionPane.showMessageDialog(this, "Changes saved");
                }
                return;
            }
            if (headingIndex < 0) {
                JOptionPane.showMessageDialog(this, "Please select the list items heading");
                return;
            }
            if (descriptionField.getText().toString().equals("")) {
                if (!headingCombo.getSelectedItem().toString().equals("GiftCards")) {
                    JOptionPane.showMessageDialog(this, "Please enter a description of the item");
                    return;
                }
                descriptionField.setText("Gift Cards");
            }
            if (quantityField.getText().toString().equals("")) {
                quantityField.setText("1");
            }
            if (saveHeader()) {
                if (saveAsNew) {
                    itemIdLabel.setText("0");
                }
                String attributeNames = "ID,Store,Description,HRef,Quantity";
                // values are separated by the 0x01 character
                String attributeValues = itemIdLabel.getText().toString() + '\u0001' + storeCombo.getSelectedItem().toString()
                        + '\u0001' + descriptionField.getText().toString() + '\u0001' + hrefField.getText().toString()
                        + '\u0001' + quantityField.getText().toString();
                dataStore.saveAttributes(headingCombo.getSelectedItem().toString(), attributeNames, attributeValues);
                loadItems();
                saveAsNew = false;
                editMode = false;
                updateState(false, false);
                JOptionPane.showMessageDialog(this, "Changes saved");
            }
        }
    }
}
