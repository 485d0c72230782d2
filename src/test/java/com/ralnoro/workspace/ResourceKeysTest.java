package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * Every resource key the own code reads (found by scanning its bundle calls, with the keys it builds from a
 * prefix and a type, index or constant) resolves in the PropertyBundle of its package, through WAdminResource.
 * Lines read "Prefix: a b" for the keys Prefix.a and Prefix.b ("-" for no prefix, %20 for a space).
 */
public class ResourceKeysTest
{
    private static final Object[][] BUNDLES = {
        { WAdminResource.class, """
                AppServer: CodeSubmissionTimeOutError.txt LoginMessage.txt LoginMessageWithError.txt MissingColumns.msg.txt
                AppServer: MissingColumns.title.txt NoColumnsError.title.txt NoColumnsError.txt Status.Msg1.txt Status.Msg10.txt
                AppServer: Status.Msg11.txt Status.Msg12.txt Status.Msg13.txt Status.Msg14.txt Status.Msg2.txt Status.Msg20.txt
                AppServer: Status.Msg21.txt Status.Msg22.txt Status.Msg23.txt Status.Msg24.txt Status.Msg25.txt Status.Msg26.txt
                AppServer: Status.Msg27.txt Status.Msg28.txt Status.Msg29.txt Status.Msg3.txt Status.Msg30.txt Status.Msg31.txt
                AppServer: Status.Msg32.txt Status.Msg33.txt Status.Msg34.txt Status.Msg35.txt Status.Msg4.txt Status.Msg5.txt
                AppServer: Status.Msg6.txt Status.Msg7.txt Status.Msg8.txt Status.Msg9.txt Status.OK.txt
                AppServerDialog: Title.txt
                Common: AndOthers.fmt Apply.mnem Apply.txt Back.mnem Back.txt Browse.txt Cancel.mnem Cancel.txt
                Common: CheckedOutCheck.image ClosedTree.image ConcatenateNames.fmt ConfirmDelete.Text.txt
                Common: ConfirmDelete.Title.txt ContinueShowingPrompt.mnem ContinueShowingPrompt.txt
                Common: DecimalCharactersOnlyErrorMessage.txt DecimalDigitMaxLimitErrorMessage.txt
                Common: DecimalSeparatorErrorMessage.txt DefaultLeaf.image EmptyIcon.image Error.RepositoryDependencies.txt
                Common: Error.txt ErrorAccesingMetadata.txt ErrorAccessingMetadata.txt ErrorCheckinginMetadata.txt
                Common: ErrorCheckingoutMetadata.txt ErrorCreatingMetadata.txt ErrorDeletingMetadata.txt
                Common: ErrorFetchingMetadata.txt ErrorNullException.txt ErrorReadingMetadata.txt ErrorReadingMetadata.txt%20
                Common: ErrorWritingMetadata.txt Fetched.image Finish.mnem Finish.txt Help.mnem Help.txt Information.txt
                Common: InsertBeforeNegativeSignErrorMessage.txt InsertNegativeSignErrorMessage.txt LastName.fmt
                Common: MetadataTypes.Default.image MetadataTypes.Project.image MetadataTypes.Warehouse.image
                Common: NegativeNumbersNotAllowedErrorMessage.txt NegativeSymbolErrorMessage.txt Next.mnem Next.txt No.mnem
                Common: No.nomnem.txt No.txt None.txt NumericCharactersOnlyErrorMessage.txt OK.mnem OK.txt
                Common: ObjectInUseNoDelete.Text ObjectInUseNoDelete.Text.fmt OpenedTree.image Properties.fmt
                Common: RefreshData.Message.txt Repositories.txt SaveChangesToData.txt TextIsLimitedErrorMessage.txt
                Common: TreeType.Default.image TwoNames.fmt Untitled.fmt Warning.txt Yes.mnem Yes.nomnem.txt Yes.txt
                ConnectDialog: DeleteWorkspace.Error.txt DeleteWorkspace.Title.txt DeleteWorkspace.txt NoWorkspacesError.txt
                ConnectDialog: Title.txt WorkspaceError.txt btnDelete.mnem btnDelete.txt btnEdit.mnem btnEdit.txt cbReload.mnem
                ConnectDialog: cbReload.txt lblNewImage.image lblOpenImage.image radNew.mnem radNew.txt radOpen.mnem radOpen.txt
                ConnectProgressIndicator: Msg.Message.txt Msg.Title
                ConnectProperty: Label.Machine.mnem Label.Machine.txt Label.Name.mnem Label.Name.txt Label.Password.mnem
                ConnectProperty: Label.Password.txt Label.Port.mnem Label.Port.txt Title.txt
                ConnectWizard: ConnectServerTab.DefaultServerPort.notrans.txt ConnectServerTab.Description.txt
                ConnectWizard: ConnectServerTab.Title.txt ConnectServerTab.cbSaveLogin.mnem ConnectServerTab.cbSaveLogin.txt
                ConnectWizard: ConnectServerTab.image ConnectServerTab.lblHost.mnem ConnectServerTab.lblHost.txt
                ConnectWizard: ConnectServerTab.lblPass.mnem ConnectServerTab.lblPass.txt ConnectServerTab.lblPort.mnem
                ConnectWizard: ConnectServerTab.lblPort.txt ConnectServerTab.lblUser.mnem ConnectServerTab.lblUser.txt
                ConnectWizard: ConnectServerTab.pfPass.Error.txt ConnectServerTab.strHost.txt ConnectServerTab.strNoLogin.txt
                ConnectWizard: ConnectServerTab.strPass.txt ConnectServerTab.strPort.txt ConnectServerTab.strUser.txt
                ConnectWizard: ConnectServerTab.tfHost.Error.txt ConnectServerTab.tfPort.Error.txt
                ConnectWizard: ConnectServerTab.tfPort.RangeError.txt ConnectServerTab.tfUser.Error.txt
                ConnectWizard: FinishTab.Description.txt FinishTab.Title.txt FinishTab.image RepositoriesTab.Description.txt
                ConnectWizard: RepositoriesTab.ServerPaused.txt RepositoriesTab.Title.txt RepositoriesTab.btnAddRepository.mnem
                ConnectWizard: RepositoriesTab.btnAddRepository.txt RepositoriesTab.image
                ConnectWizard: RepositoriesTab.lstRepositories.Error.txt WelcomeTab.Description.txt WelcomeTab.Title.txt
                ConnectWizard: WelcomeTab.image WelcomeTab.taText.txt WorkspaceTab.DefaultWorkspaceName.txt
                ConnectWizard: WorkspaceTab.Description.txt WorkspaceTab.EditError.txt WorkspaceTab.EditMsg.txt
                ConnectWizard: WorkspaceTab.EditMsgTitle.txt WorkspaceTab.EmptyError.txt WorkspaceTab.InvalidCharError.txt
                ConnectWizard: WorkspaceTab.InvalidError.txt WorkspaceTab.ReadOnlyError.txt WorkspaceTab.RenameError.txt
                ConnectWizard: WorkspaceTab.Title.txt WorkspaceTab.cbReload.mnem WorkspaceTab.cbReload.txt WorkspaceTab.image
                ConnectWizard: WorkspaceTab.lblWorkspaceName.mnem WorkspaceTab.lblWorkspaceName.txt WorkspaceTab.strName.txt
                ConnectWizard: WorkspaceTab.strReloadNo.txt WorkspaceTab.strReloadYes.txt
                DBMSNamesUtil: InvalidTableName.txt
                DeleteMetadataProgressIndicator: Msg.Cancel.txt Msg.Message.txt Msg.Title
                ExpressionParser: MissingToken
                ImageLocation: notrans
                LibraryUtil: BadServerDefinition.txt CannotAssignShare.msg.txt LibnameComment.msg.txt
                LoginDialog: LoginError.txt Title.txt cbSaveLogin.mnem cbSaveLogin.txt lblHost.txt lblPassword.mnem
                LoginDialog: lblPassword.txt lblUsername.mnem lblUsername.txt
                LoginSearchModel: Searching.txt
                MdIOMConnectionFailed: msg.txt
                Message: WorkspaceHandler.LoadError
                MessageUtil: HideDetails.mnem HideDetails.txt ShowDetails.mnem ShowDetails.txt
                NewReposWizard: IdentityTab.ListTitle.txt
                OpRequestUI: RetrievingData Title.Accessing
                RootView: Associations.txt Attributes.txt General.txt Properties.txt
                SASCodeGeneration: MacroVars.msg.txt ReturnCodeSetup.msg.txt SetOptions.msg.txt
                SCDType2Utilities: ChgKeyFMDesc.txt ChgKeyFMName.txt CurrIndFMDesc.txt CurrIndFMName.txt DigestFMDesc.txt
                SCDType2Utilities: DigestFMName.txt DimTableRole.Name.txt FromDateFMDesc.txt FromDateFMName.txt
                SCDType2Utilities: KeyEffDateFMDesc.txt KeyEffDateFMName.txt MaxKeyFMDesc.txt MaxKeyFMName.txt NewKeyFMDesc.txt
                SCDType2Utilities: NewKeyFMName.txt ToDateFMDesc.txt ToDateFMName.txt VersFMDesc.txt VersFMName.txt
                ServerSupport: BadServerDefinition.txt MissingConnection.txt
                TempConnectPropertyDialog: RepositoryLabel.txt
                TipOfDayDialog: Tip1.txt Tip2.txt Tip3.txt Title1.txt Title2.txt Title3.txt image
                TransformUtil: NoDeployedComponent.msg.txt
                Tree: PopupMenu.Copy.ToolTip.txt PopupMenu.Copy.image PopupMenu.Copy.mnem PopupMenu.Copy.txt
                Tree: PopupMenu.Delete.ToolTip.txt PopupMenu.Delete.image PopupMenu.Delete.mnem PopupMenu.Delete.txt
                Tree: PopupMenu.Paste.ToolTip.txt PopupMenu.Paste.image PopupMenu.Paste.mnem PopupMenu.Paste.txt
                Tree: PopupMenu.Properties.ToolTip.txt PopupMenu.Properties.image PopupMenu.Properties.mnem
                Tree: PopupMenu.Properties.txt PopupMenu.Refresh.ToolTip.txt PopupMenu.Refresh.image PopupMenu.Refresh.mnem
                Tree: PopupMenu.Refresh.txt PopupMenu.Rename.ToolTip.txt PopupMenu.Rename.mnem PopupMenu.Rename.txt
                WADecimalTextField: IllegalDecimalException.Negative.fmt IllegalDecimalException.NoNegative.fmt
                WAIntTextField: IllegalIntegerException.Negative.fmt IllegalIntegerException.NoNegative.fmt
                WARowTable: NumberSign.txt
                WASplittableTabbedPane: RejoinLeft.image RejoinUp.image SplitDown.image SplitRight.image
                WATable: ascend.mnem ascend.txt descend.mnem descend.txt hideSel.mnem hideSel.txt original.mnem original.txt
                WATable: showAll.mnem showAll.txt showColumn.txt tableactions.txt
                WATableMenu: show.mnem show.txt
                WAWizardDialog: DefaultImage.image
                WindowMenuManager: MoreWindows.mnem MoreWindows.txt
                Workspace: AppServer.ConnectionError.txt AppServer.Info.txt AppServer.LoggedOn.fmt
                Workspace: AppServer.MessageWindowConnectionError.txt AppServer.StatusBarConnectionError.txt AppTitle.txt
                Workspace: ClassCastException.msg.txt ConnectError.txt HelpSetNotFound.txt HelpTopicNotFound.txt
                Workspace: InvalidServerError.txt Job.NoCode.fmt Job.SelectJob.txt Job.Status.fmt Library.SelectLibrary.txt
                Workspace: LogError.Message.fmt.txt LogError.Title.txt LoginError.txt Menu.ChooseObject.txt Menu.Export.txt
                Workspace: Menu.ExpressionBuilder.txt Menu.ExternalFile.txt Menu.Libname.txt Menu.NewOLAPSchema.txt
                Workspace: Menu.SelectFirst.txt NoAppServerTitle.txt NoReposError.txt Overview.Title.txt ShortcutBar.Title.txt
                Workspace: Splash.image UnknownError.Message.txt UnknownError.NoMessage.txt
                WriteMetadataProgressIndicator: Msg.Cancel.txt Msg.Message.txt Msg.Title
                WsAbstractBrowsableTextField: Browse.txt
                WsAbstractTablePropertyTab: Delete.ToolTip.txt Delete.image Delete.mnem Delete.txt MoveDown.ToolTip.txt
                WsAbstractTablePropertyTab: MoveDown.image MoveDown.mnem MoveDown.txt MoveUp.ToolTip.txt MoveUp.image
                WsAbstractTablePropertyTab: MoveUp.mnem MoveUp.txt New.ToolTip.txt New.image New.mnem New.txt
                WsAbstractTablePropertyTab: SaveOrderMessage.txt SaveOrderTitle.txt Table.ToolTip.txt
                WsAppServer: AppServerDialog.Description.txt AppServerDialog.Title.txt CodeError.Abort.txt
                WsAppServer: CodeError.Cancelled.txt CodeError.StepError.txt Error.ConnectionFailed.txt Error.IllegalPort.txt
                WsAppServer: Error.InvalidServerDefinition.txt Error.LogonAttemptLimitReached.txt Error.LogonCancelled.txt
                WsAppServer: Error.LogonFailed.txt Error.RetrieveLogException.fmt.txt Error.RetrieveOutputException.fmt.txt
                WsAppServer: Error.UnknownHost.txt LogonAgainTitle.fmt.txt LogonTitle.fmt.txt
                WsColumnMetadataUtil: Character.image Character.txt Numeric.image Numeric.txt
                WsDateTableColumn: Error.DefaultParseError.txt
                WsDefaultCellEditor: DecimalException.Error.txt IntegerException.Error.txt
                WsDefaultOpbjectsSelectionModel: InvalidSelection.txt
                WsDefaultTableHeader: Origin.txt
                WsExpressionTextField: ExpressionBuilder.Title.txt
                WsIntegerTableColumn: TooLargeError.fmt TooSmallError.fmt
                WsMessagesWindow: title
                WsMessagesWindows: MetadataError.txt
                WsServerRequest: Disposed.txt NoWsAppServerTitle.txt PropertyCancelInProgress.txt PropertyEndedSuccessfully.txt
                WsServerRequest: PropertyEndedWithAbort.txt PropertyEndedWithCancel.txt PropertyEndedWithErrors.txt
                WsServerRequest: PropertyEndedWithWarning.txt PropertyKilled.txt PropertyRunning.txt PropertyTerminated.txt
                WsStatusBarUtilities: AppserverPanel.AppserverDialog.txt AppserverPanel.ToolTip.fmt AppserverPanel.image
                WsStatusBarUtilities: ServerPanel.ToolTip.fmt ServerPanel.fmt ServerPanel.image UserPanel.Group.image
                WsStatusBarUtilities: UserPanel.ToolTip.fmt UserPanel.Unrestricted.txt UserPanel.User.image UserPanel.fmt
                WsTable: HideColumn.ToolTip.txt HideColumn.mnem HideColumn.txt HoldColumnLeft.ToolTip.txt HoldColumnLeft.mnem
                WsTable: HoldColumnLeft.txt HoldColumnRight.ToolTip.txt HoldColumnRight.mnem HoldColumnRight.txt
                WsTable: HoldRowBottom.ToolTip.txt HoldRowBottom.mnem HoldRowBottom.txt HoldRowTop.ToolTip.txt HoldRowTop.mnem
                WsTable: HoldRowTop.txt ReleaseAllColumns.ToolTip.txt ReleaseAllColumns.mnem ReleaseAllColumns.txt
                WsTable: ReleaseAllRows.ToolTip.txt ReleaseAllRows.mnem ReleaseAllRows.txt ReleaseColumns.ToolTip.txt
                WsTable: ReleaseColumns.mnem ReleaseColumns.txt ReleaseRows.ToolTip.txt ReleaseRows.mnem ReleaseRows.txt
                WsTable: RowMenuItem.fmt ShowAllColumns.ToolTip.txt ShowAllColumns.mnem ShowAllColumns.txt
                WsTable: ShowColumns.ToolTip.txt ShowColumns.mnem ShowColumns.txt SortAscending.ToolTip.txt SortAscending.mnem
                WsTable: SortAscending.txt SortDescending.ToolTip.txt SortDescending.mnem SortDescending.txt
                WsTable: SortOriginal.ToolTip.txt SortOriginal.mnem SortOriginal.txt
                WsTablePairingsPanel: BadPanelNumber.msg.txt
                WsTipOfDayDialog: DisableTips.mnem DisableTips.txt NextTip.mnem NextTip.txt Title.txt
                WsTitledPageFormat: Footer.fmt.txt
                WsUIUtilities: Browse.txt
                WsUniqueNameTableColumn: NoTextError.fmt NotUniqueError.fmt
                WsWindowsDialog: ListLabel.mnem ListLabel.txt WindowTitle.txt
                aboutDialog: copyright.txt thirdPartyInfo.txt
                -: qIcon
                workspace: error.help
                """ },
        { com.ralnoro.workspace.visuals.ServerWizard.class, """
                AboutDialog: Copyright.fmt.txt Title.fmt.txt Version.fmt.txt
                AddAdditionalConnectionView: AddConnection.txt AddNewConnection.txt TabName.txt
                AppServerPanel: ConnectionOK.txt Default.mnem DefaultToolTip.txt Label.Servername.mnem Label.Servername.txt
                AppServerPanel: Msg.InvDC.txt Msg.NoDC.fmt.txt PasswordToolTip.txt ServernameToolTip.txt TestConnection.mnem
                AppServerPanel: TestConnection.txt TestConnectionToolTip.txt Useasdefault.txt UsernameToolTip.txt
                AppServerTab: Description.Simple.txt
                AssignLibraryView: DeployedComponent.Select.notrans DeployedComponent.Template.notrans
                AssignLibraryView: DeployedComponent.Type.notrans FinishString.txt LibraryDescription.txt TabName.txt
                AssignLibraryView: WizardDescription.txt
                AuthenticationDomainDialog: Description.txt DomainInFoundationMessage.txt Name.txt NameExistsError.txt Title.txt
                AuthenticationPropertyView: AuthDomain.txt TabName.txt WizardTitle.txt
                BackgroundThread: message.AccessDenied message.BadExecute message.MethodNotFound
                CodeSubmitter: AppServerNotFound.txt Exec.Desc.txt Exec.Title.txt Exec.Wait.txt MetadataDialog.Title.txt
                CodeSubmitter: Msg.SubFail.txt NothingToSubmit.txt
                CommandsPropertyView: DefineStartup.txt Login.txt MultipleUsers.txt Statement.txt TabName.txt UserName.txt
                CommandsPropertyView: WizardTitle.txt
                Common: AdvancedOptions....txt AdvancedOptionsTitle.txt Browse....txt Connection.Test.txt
                Common: Connection.TestSuccess.txt Connection.UnableToTest.txt Cylinders.image Delete.mnem Delete.nomnem.txt
                Common: Delete.txt Edit....txt Equal.txt Error.txt ErrorWritingMetadata.txt FinishTab.image Folder.Open.image
                Common: Folder.image General.txt Group.image ID.txt Information.txt LegalNotices.txt NameDescriptionTab.image
                Common: New....txt New.mnem New.txt New2.txt No.txt None.txt Null.txt OK.txt Options....txt PropertiesTab.image
                Common: Repository.image RequiredField.txt RequiredFields.txt ServerCategory.SASApplicationServers.txt
                Common: ServerType.SASCONNECT.txt ShowDetail.mnem ShowDetail.txt TabTitle.Options.txt
                Common: UnableToShowProperties.ViewLog.txt UnableToShowProperties.txt Untitled.fmt Untitled.txt User.image
                Common: Warning.txt Yes.txt
                CompletionView: AssignedToServersLabel.txt ConnectionsLabel.txt LibraryLabel.txt SchemaLabel.txt ServerLabel.txt
                CompletionView: TabName.txt TransformationsLabel.txt WizardTitle.fmt.txt
                ConnectSpawnerServersView: ServerError.Title.txt ServerError.txt ServerWizard.Title.txt SpawnedServersLabel.txt
                ConnectSpawnerServersView: TabName.txt WizardTitle.txt
                ConnectionBorder: txt
                ConnectionPropertyView: ConnectionLabel.txt NoApplicationProtocol.LogMessage.fmt.txt TestConnectionLabel.txt
                ConnectionPropertyView: Title.txt
                ConnectionTypeView: Title.txt
                ConnectionWizard: CannotAddConnection.txt DefinitionSuccess.txt Title.txt
                ConnectionsPropertyView: ConnectionDescription.txt ConnectionName.txt ConnectionType.txt TabName.txt
                ConnectionsPropertyView: WizardTitle.txt
                DBMSLibname: LoginLabel.txt NoDomainError.txt NoRemoteLibraryError.txt NoSPDServerError.txt NoSchemaError.txt
                DBMSLibname: NoServerError.txt NoShareServerError.txt RemoteLibraryLabel.txt RemoteLibraryWizard.Title.txt
                DBMSLibname: SPDSchemaLabel.txt SPDSelectionDescription.txt SPDServerLabel.txt SPDServerTabDesc.txt
                DBMSLibname: SchemaLabel.txt SchemaWizard.Title.fmt.txt SelectedServerError.txt SelectionDescription.txt
                DBMSLibname: ServerLabel.txt ServerWizard.Title.fmt.txt ShareServerLabel.txt ShareServerSelectionDescription.txt
                DBMSLibname: ShareServerTabDesc.txt ShareServerTabName.txt TabDesc.txt TabName.txt
                DBMSLibnamePropertyView: DB2UNXPCTitle.txt DB2zOSTitle.txt SAPR3Title.txt SASSPDSTitle.txt SHARETitle.txt
                DBMSLibnamePropertyView: SPDDomainTitle.txt SchemaDesc.txt SchemaLabel.txt
                DBMSNamesProperties: Case.ToolTip.txt Case.mnem Case.txt SpecChar.ToolTip.txt SpecChar.mnem SpecChar.txt
                DBSchema: SchemaIdentifierName.Schema.txt
                DependencyCategoryNode: UsedBy.txt Uses.txt
                DependentReposPanel: CreateAllDependencies.txt
                DependentReposTreeListSelector: AvailableRepositories.txt NewReposUses.txt RepositoryUses.fmt.txt RootNode.txt
                DirectoryDialog: DirectoryExists.txt PathLabel.txt Title.txt
                ExpressionBuilderTab: MappedColumnsNode.txt
                FileNavigationView: PathRadioLabel.txt PropertyName.txt SpecifyPath.txt SystemRadioLabel.txt TabName.txt
                FileNavigationView: UserRadioLabel.txt
                GeneralProperties: Label.Desc.mnem Label.Desc.txt Label.Group.mnem Label.Group.txt Label.Name.mnem
                GeneralProperties: Label.Name.txt Label.Responsible.mnem Label.Responsible.txt Label.Role.mnem Label.Role.txt
                GeneralProperties: Tooltip.Desc.txt Tooltip.Group.txt Tooltip.Name.txt Tooltip.Responsible.txt Tooltip.Role.txt
                GeneralPropertyView: ConnectionWizardTitle.fmt.txt Description.txt Finish.Connection.txt Finish.Library.txt
                GeneralPropertyView: Finish.SASAppServer.txt Finish.Schema.txt Finish.Server.txt Name.txt
                GeneralPropertyView: NameExistsError.Connection.txt NameExistsError.Library.txt NameExistsError.Schema.txt
                GeneralPropertyView: NameExistsError.Server.txt NameFieldRequired.txt TabName.txt WizardTitle.Library.fmt.txt
                GeneralPropertyView: WizardTitle.Schema.fmt.txt WizardTitle.Server.fmt.txt
                GroupPanel: GroupParent.Tooltip.txt GroupParent.mnem GroupParent.txt
                GroupSelectorDialog: ChildGroupError.txt InvalidGroupError.txt NoGroupError.txt SameNodeError.txt Title.txt
                GroupTreeDialog: Title.txt
                IOMBridgeConnection: ConnectAction.Icon.image ConnectAction.Mnemonic.txt ConnectAction.Name.txt
                IOMBridgeConnection: DisconnectAction.Icon.image DisconnectAction.Mnemonic.txt DisconnectAction.Name.txt
                IOMBridgeConnection: LogOnTo.txt TestConnectAction.Icon.image TestConnectAction.Mnemonic.txt
                IOMBridgeConnection: TestConnectAction.Name.txt UnableToConnect.txt UnableToDisconnect.txt
                IOMConnection: ClosedConnection.fmt ConnectionFailed.txt ConnectionOpen.fmt ConnectionSuccessful.txt
                IOMServersLoginView: LoginLabel.txt TabName.txt
                ImageLocation: notrans
                Label: Password.mnem Password.txt Username.mnem Username.txt standoption.txt standoptions.mnem
                LegalNotices: GeneralProtection.txt GovtRestrictedRights.Desc.txt GovtRestrictedRights.Title.txt
                Library: LibraryIdentifierName.Library.txt
                LibraryAliasForView: DeployedDataPackage.Template.fmt.notrans List.Tooltip Title.txt
                LibraryOptionsTableModel: Desc.txt Name.txt Value.txt
                LibraryPropertyView: TabName.txt WizardTitle.txt
                LibraryTypeView: AliasFor.mnem AliasFor.txt AliasForText.txt AliasForTooltip New.mnem New.txt NewText.txt
                LibraryTypeView: NewTooltip TabName.txt WizardTitle.txt
                LibraryUsesView: Title.txt
                LibraryWizard: DefinitionSuccess.txt Title.txt assignTab.image
                LoginDialog: Password.txt Title.txt Username.txt UsernameExistsError.txt UsernameRequired.txt
                LoginSearchPanel: Button.SearchNow.txt ConditionalOperator.Contains.txt ConditionalOperator.Equals.txt
                LoginSearchPanel: Label.AuthDomain.txt Label.CurrentLogin.txt Label.LoginResults.txt Label.SelectedLogin.txt
                LoginSearchPanel: Label.UserID.txt LoginResults.InitText.fmt.txt LoginResults.InitTextAuth.fmt.txt
                LoginSearchPanel: LoginResults.NoResults.txt MoreLogins.txt ProgressIndicator.Title.txt Radio.Search.txt
                LoginSearchPanel: Radio.ViewAll.txt SelectLogin.txt Title.txt
                LogonView: Password.txt PasswordError.txt UserName.txt
                MetadataCommon: MINotFound.txt MINotFound2.txt NoClassDef.Title.txt NoSchema.Export.txt PluginNotFound.txt
                MetadataCommon: ShowDetails.NoDetail.txt
                MetadataExporter: Error.txt NoTypesFound.Title.txt NoTypesFound.txt SelectTab.Title.txt SelectTab.image
                MetadataExporter: SelectType.ToolTip.txt Title.txt TreeTypes.RootNode.txt
                MetadataImporter: Error.txt NoTypesFound.Title.txt NoTypesFound.txt SelectTab.Title.txt SelectTab.image
                MetadataImporter: SelectType.ToolTip.txt ShowDetails.NotSelected.txt Title.txt TypesTree.RootNode.txt
                MetadataObjectCellRenderer: DomainQualifiedUserID.fmt.txt
                MetadataWarningDialog: CheckBox.mnem Disable.txt
                MultiplePropertyView: TypeLabel.txt
                NewReposWizard: AskDependencyTabTitle.txt BIPTree.template.notrans BIPTreeCustom.Template.notrans
                NewReposWizard: BasicPathOptionsTab.Base.notrans BasicPathOptionsTab.Browse.mnem BasicPathOptionsTab.Browse.txt
                NewReposWizard: BasicPathOptionsTab.Button.txt BasicPathOptionsTab.ChangeManaged.txt
                NewReposWizard: BasicPathOptionsTab.DB2.notrans BasicPathOptionsTab.Default.txt
                NewReposWizard: BasicPathOptionsTab.DefaultPath.txt BasicPathOptionsTab.Error.Path.txt
                NewReposWizard: BasicPathOptionsTab.FileDialog.Title.txt BasicPathOptionsTab.Help.SetupOne.txt
                NewReposWizard: BasicPathOptionsTab.Options.mnem BasicPathOptionsTab.Options.txt
                NewReposWizard: BasicPathOptionsTab.Oracle.notrans BasicPathOptionsTab.Path.mnem BasicPathOptionsTab.Path.txt
                NewReposWizard: BasicPathOptionsTab.ReposCreate.Error.txt BasicPathOptionsTab.Title.txt DefaultTitle.txt
                NewReposWizard: Dependency.Error.txt Dependency.txt DependencyHelp.txt DependencyTab.image
                NewReposWizard: DependentReposPanel.CustomWarning.txt DependentReposPanel.ProjectWarning.txt
                NewReposWizard: DependentReposPanel.Warning.Title.txt Description.txt ETLTree.template.notrans Engine.mnem
                NewReposWizard: Engine.txt EngineFieldToolTip EntityPropertyType.template.notrans Exec.ACT.txt Exec.BIPTree.txt
                NewReposWizard: Exec.Cancel.txt Exec.Desc.txt Exec.ETLTransformations.txt Exec.ETLTree.txt
                NewReposWizard: Exec.EntityPropertyTypes.txt Exec.Groups.txt Exec.InheritanceRules.txt Exec.JFJobNode.txt
                NewReposWizard: Exec.Permissions.txt Exec.ResourceTemplates.txt Exec.Title.txt
                NewReposWizard: GeneralRepositoryPropertyView.Default.txt GeneralRepositoryPropertyView.Desc.tooltip.txt
                NewReposWizard: GeneralRepositoryPropertyView.Error.Name.txt GeneralRepositoryPropertyView.Help.txt
                NewReposWizard: GeneralRepositoryPropertyView.Name.tooltip.txt GeneralRepositoryPropertyView.Title.txt
                NewReposWizard: IdentityPanel.Error.txt IdentityPanel.MustChoose.txt IdentityTab.Title.txt IdentityTab.image
                NewReposWizard: JFJobNode.template.notrans NewReposTypeTab.Custom.txt NewReposTypeTab.CustomDesc.txt
                NewReposWizard: NewReposTypeTab.ErrorTitle.txt NewReposTypeTab.Foundation.defaultvalue.txt
                NewReposWizard: NewReposTypeTab.Foundation.txt NewReposTypeTab.FoundationDesc.txt NewReposTypeTab.Project.txt
                NewReposWizard: NewReposTypeTab.ProjectDesc.txt None.txt Options.txt OptionsFieldToolTip Path.txt
                NewReposWizard: PathBrowseToolTip PathFieldToolTip PathOptionsTab.image ProjectCreatedFor.txt
                NewReposWizard: RepositoryInitialization.txt RepositoryName.txt SecurityPauseServer.txt SummaryTab.Title.txt
                NewReposWizard: SummaryTab.txt TransformationPrototype.fileerror.txt TransformationPrototypeIndexFile.notrans
                NewReposWizard: Type.txt TypeTab.Description.txt TypeTab.MultipleFoundations.Title.txt
                NewReposWizard: TypeTab.MultipleFoundations.txt TypeTab.Title.txt TypeTab.image ValidationError.Title.txt
                OLAPSchemaAssignTab: FinishString.txt Select.notrans Title.Available.txt Title.Selected.txt
                OLAPSchemaAssignTab: Tooltip.ServerList.txt instruct.txt
                OLAPSchemaConfirmDialog: title.txt
                OLAPSchemaConfirmPanel: instructions.txt
                OLAPSchemaCubeListTab: ListboxLeft.Title.txt ListboxRight.Title.txt Tooltip.ListboxLeft.txt
                OLAPSchemaCubeListTab: Tooltip.ListboxRight.txt instruct.txt
                OLAPSchemaFinishTab: Title.txt
                OLAPSchemaGeneralTab: Finish.txt Label.Desc.mnem Label.Desc.txt Label.Name.mnem Label.Name.txt
                OLAPSchemaGeneralTab: NameExistsError.txt NameFieldRequired.txt Tooltip.Desc.txt Tooltip.Name.txt instruct.txt
                OLAPSchemaView: NoSchemaError.txt SchemaLabel.txt TabName.txt WizardTitle.txt
                OLAPSchemaWizard: Assign.top.txt title.txt
                OptionsPanel: MissingPrototypeFilename.msg.txt NoOptions.msg.txt
                OptionsPropertyView: Name.txt TabName.txt Value.txt WizardTitle.txt
                OptionsTable: ToolTip.txt
                OptionsTableModel: Name.txt Value.txt
                PasswordDialog: ConfirmPasswordToolTip.txt Label.ConfirmNewPassword.mnem Label.ConfirmNewPassword.txt
                PasswordDialog: Label.NewPassword.mnem Label.NewPassword.txt Label.OldPassword.txt Msg.NoBlankPassword.txt
                PasswordDialog: Msg.NoMatch.txt Msg.PasswordChanged.txt NewPasswordToolTip.txt Title.txt
                PasswordToolTip: txt
                PropertiesPropertyView: Browse.txt CannotDelete.txt ChangingSpawnerMachine.txt ConfirmPassword.Error.txt
                PropertiesPropertyView: ConfirmPassword.Title.txt ConnString.UseQuotes.txt Datasrc.UseQuotes.txt EditWarning.txt
                PropertiesPropertyView: FieldIsRequired.fmt.txt FieldRequiredForGroup.fmt.txt GroupOptions.fmt.txt
                PropertiesPropertyView: GroupOptionsTitle.fmt.txt ItemAdded.fmt.txt ItemAddedTitle.txt Label.AvailableItems.txt
                PropertiesPropertyView: Label.Confirm.fmt.txt Label.SelectedItems.txt LabelColon.fmt LabelSpaceColon.fmt
                PropertiesPropertyView: Libref.EightCharsOrLess.txt Libref.FirstCharacter.txt Libref.NoSpaces.txt
                PropertiesPropertyView: Libref.RestOfCharacters.txt Libref.Title.txt Path.UseQuotes.txt SelectOneField.txt
                PropertiesPropertyView: SelectOneFieldInGroup.fmt.txt SelectRangeFields.fmt.txt SelectRangeFieldsInGroup.fmt.txt
                PropertiesPropertyView: SelectedDelete.txt
                Prototype: PrototypeIndexFile.media Select.Default.notrans Select.Engine.notrans Select.Extensions.notrans
                Prototype: Select.Name.notrans Select.Property.notrans Select.SASLibrary.notrans Select.Schema.notrans
                Prototype: Select.ServerComponent.notrans Select.Value.notrans Template.All.notrans Template.Extensions.notrans
                Prototype: Template.Simple.notrans Type.notrans
                PrototypeCustomView: Add.mnem Add.txt AddTooltip DialogTitle.Add.txt InvalidResourceTemplates.txt ListTooltip
                PrototypeCustomView: NoResourceTemplates.txt NonXMLFile.txt Remove.mnem Remove.txt RemoveTooltip TabName.txt
                PrototypeCustomView: WizardTitle.txt
                PrototypeFileLocation: notrans
                PrototypeFinishView: LocalesTitle.txt ResourceTemplateTitle.txt TabName.txt WizardTitle.txt
                PrototypeLocaleView: SourceLabel.txt TargetLabel.txt WizardTitle.txt
                PrototypeSelector: Category.Libraries.txt Category.ResourceTemplates.txt Category.Schemas.txt
                PrototypeSelector: Category.Servers.txt TemplateImage.image
                PrototypeTypeView: Custom.mnem Custom.txt CustomText.txt CustomTooltip TabName.txt Typical.mnem Typical.txt
                PrototypeTypeView: TypicalText.txt TypicalTooltip WizardTitle.txt
                PrototypeTypicalView: NoneSelected.txt SelectAll.mnem SelectAll.txt SelectAllTooltip TabName.txt WizardTitle.txt
                PrototypeWelcomeView: TabName.txt WizardTitle.txt
                PrototypeWizard: ProgressMessage.Init.txt ProgressMessage.Template.txt Title.txt
                ReposInitializationWizard: FoundGroupsTab.AnswerNo.txt FoundGroupsTab.AnswerYes.txt FoundGroupsTab.Question.txt
                ReposInitializationWizard: FoundGroupsTab.Title.txt FoundGroupsTab.image FoundPermissionsTab.image
                ReposInitializationWizard: FoundRTTab.image FoundRTs.AnswerNo.txt FoundRTs.AnswerYes.txt FoundRTs.Question.txt
                ReposInitializationWizard: FoundRTs.Title.txt FoundRulesTab.image FoundSecurity.AnswerNo.txt
                ReposInitializationWizard: FoundSecurity.AnswerYes.txt FoundSecurity.Question.txt FoundSecurityTab.Title.txt
                ReposInitializationWizard: SecurityRulesTab.Answer.No.txt SecurityRulesTab.Answer.Yes.txt
                ReposInitializationWizard: SecurityRulesTab.Answer.YesForDefault.txt
                ReposInitializationWizard: SecurityRulesTab.AnswerWhenDependency.Yes.txt SecurityRulesTab.Question.txt
                ReposInitializationWizard: SecurityRulesTab.QuestionDefault.txt SecurityRulesTab.QuestionWhenDependency.txt
                ReposInitializationWizard: SecurityRulesTab.Title.txt SummaryTab.ACTsCreated.txt SummaryTab.Administrators.txt
                ReposInitializationWizard: SummaryTab.GroupSource.txt SummaryTab.Intro.txt SummaryTab.PermissionSource.txt
                ReposInitializationWizard: SummaryTab.RTSource.txt SummaryTab.RulesSource.txt SummaryTab.Title.txt Title.txt
                RepositoryInitializationWizard: DefaultACT.Desc.fmt.txt DefaultACT.Name.txt
                RepositoryPanel: GroupParent.Tooltip.txt GroupParent.mnem GroupParent.txt Groupbox.txt
                ResponsiblePartyTableModel: Admin.txt Name.txt Owner.txt Role.txt
                SASAppServerComponentWizard: NoComponentsToAdd.txt Title.txt
                SASAppServerTypeView: LogicalServerIdentifierName.Logical.fmt.txt WizardTitle.txt
                SASLogDialog: Action.SaveLogFile.ToolTip.txt Action.SaveLogFile.mnem Action.SaveLogFile.txt
                SASLogDialog: BrowseSASLogFile.Title.txt ErrorWritingLog.title.txt JFileChooser.SaveButton.ToolTip.txt
                SASLogDialog: JFileChooser.SaveButton.mnem JFileChooser.SaveButton.txt LogFilesType.Description.txt
                SchemaPropertyView: TabName.txt WizardTitle.txt
                SchemaWizard: DefinitionSuccess.txt Title.txt
                Server: SelectResourceTemplate.txt ServerIdentifierName.Server.txt
                ServerConfigView: AuthenticationDomain.txt Custom.mnem Custom.txt CustomText.txt CustomTooltip Default.mnem
                ServerConfigView: Default.txt DefaultText.IOM.txt DefaultText.txt DefaultTooltip Host.txt
                ServerConfigView: OLAPSchemaExistsWarning.fmt.txt OLAPSchemaName.fmt.txt Port.txt WizardTitle.fmt.txt
                ServerPropertyView: TabName.txt WizardTitle.txt
                ServerTypePropertyView: CannotDefine.Library.txt CannotDefine.Schema.txt CannotDefine.Server.txt
                ServerTypePropertyView: NoResourceTemplates.Library.txt NoResourceTemplates.Schema.txt
                ServerTypePropertyView: NoResourceTemplates.Server.txt NoResourceTemplatesInstalled.Library.txt
                ServerTypePropertyView: NoResourceTemplatesInstalled.Schema.txt NoResourceTemplatesInstalled.Server.txt
                ServerTypePropertyView: WizardTitle.Library.txt WizardTitle.Schema.txt WizardTitle.Server.txt
                ServerWizard: ConnectionInfoImage.image DefinitionSuccess.txt IncorrectlyDefinedResourceTemplate.txt
                ServerWizard: NoAssociatedResourceTemplate.Library.txt NoAssociatedResourceTemplate.Schema.txt
                ServerWizard: NoAssociatedResourceTemplate.Server.txt ServerTypeImage.image Title.txt
                ServiceTypePropertyView: TabName.txt WizardTitle.txt
                SoftwarePropertyView: Major.txt Minor.txt ProductName.txt SoftwareVersion.txt SpecVendor.txt SpecVersion.txt
                SoftwarePropertyView: TabName.txt Vendor.txt VendorID.txt
                SpawnerServersView: Label.AvailableServers.txt Label.SelectedServers.txt ServerWizard.Title.txt ServersLabel.txt
                SpawnerServersView: SpawnedServersLabel.txt TabName.txt WizardTitle.txt
                TestConnectionView: TabName.txt Test.txt WizardTitle.txt
                ToggleButtonPanel: InternalError.msg.txt
                TransformPropertyView: WizardTitle.txt
                TransformationsPropertyView: Init.txt LogServer.txt Spawner.txt Trans.txt TransProp.txt Workspaces.txt
                Upgrade: BreadcrumbFailed.txt
                UsernameToolTip: txt
                WAGeneralPanel: About.ToolTip.txt About.mnem About.txt ChangeDuplicateName.YesNo.title
                WAGeneralPanel: ChangeDuplicateName.YesNo.txt Delete.ToolTip.txt Delete.image Delete.mnem Delete.txt
                WAGeneralPanel: New.ToolTip.txt New.image New.mnem New.txt NoPersonsError.txt SelectGroup.ToolTip.txt
                WAGeneralPanel: SelectGroup.mnem SelectGroup.txt
                WAGeneralPropertyTab: nameError.txt noname.txt
                WATable: tableactions.txt
                WizardFinishTab: SourceDesigner.Description.txt
                WizardRunTab: Description.txt
                WriteMetadataProgressIndicator: Msg.Cancel.txt Msg.Message.txt Msg.Title
                WsAboutBox: NoConnection.txt NoJars.txt label.Architecture.txt label.CurrentUser.txt label.ENVinfo.txt
                WsAboutBox: label.Extension-Name.txt label.Implementation-Title.txt label.Implementation-Vendor-Id.txt
                WsAboutBox: label.Implementation-Vendor.txt label.Implementation-Version.txt label.JARinfo.txt label.JREPath.txt
                WsAboutBox: label.JREVersion.txt label.Main-Class.txt label.Manifest-Version.txt label.OSVersion.txt
                WsAboutBox: label.PRSinfo.txt label.ServerVersion.txt label.Specification-Title.txt
                WsAboutBox: label.Specification-Vendor.txt label.Specification-Version.txt label.UserHome.txt
                WsAboutBox: label.WorkingDir.txt
                WsAbstractEditorPropertyTab: SaveChanges.txt
                WsAppServerPanel: Action.TestConnection.ToolTip.txt Action.TestConnection.mnem Action.TestConnection.txt
                WsAppServerPanel: ConnectionOK.txt InvalidServerDefinition.txt InvalidServerSelectionConfirmation.txt
                WsAppServerPanel: Label.Server.ToolTip.txt Label.Server.mnem Label.Server.txt
                WsDB2OS390Panel: Label.schema.mnem Label.schema.txt Label.ssid.mnem Label.ssid.txt schemaToolTip.txt
                WsDB2OS390Panel: ssidToolTip.txt
                WsDB2UDBPanel: Label.schema.mnem Label.schema.txt schemaToolTip.txt
                WsDBMSPanel: EnginenameToolTip.txt Label.addopt.txt Label.enginename.txt Label.libname.txt LibrefToolTip.txt
                WsDBMSPanel: addoptions.mnem addoptionsToolTip.txt engine.mnem libref.mnem
                WsEditorFrame: Conn.Desc.txt Conn.Main.txt Conn.Title.txt Exec.Complete.txt Exec.Desc.txt Exec.Main.txt
                WsEditorFrame: Exec.Title.txt Exec.Wait.txt Msg.SubFail.txt editortab.title.txt logtab.title.txt
                WsEditorFrame: outputtab.title.txt title.Appname.txt title.defaultname.txt title.fmt.txt title.icon
                WsEditorFrame: title.modifiedchar.txt title.seperator.txt title.txt
                WsEditorOMAView: Frame.title.fmt Frame.title.icon LogTab.title.txt OutputTab.title.txt
                WsEditorPropertyTab: AllFileTypes.txt ConnectionFailedException.txt RemoteFileSelector.Title.txt
                WsEditorPropertyTab: SASFileExtension.notrans SASFileTypes.txt title.txt
                WsGenericGeneralPropertyTab: assn.ToolTip.txt assn.mnem assnname.txt attr.ToolTip.txt attr.mnem attrname.txt
                WsGenericGeneralPropertyTab: prop.ToolTip.txt prop.mnem propname.txt
                WsGenericGeneralTableModel: column.name.txt column.value.txt uneditablerow.ChangeState.notrans
                WsGenericGeneralTableModel: uneditablerow.Created.notrans uneditablerow.FQID.notrans uneditablerow.Id.notrans
                WsGenericGeneralTableModel: uneditablerow.LockedBy.notrans uneditablerow.MetadataCreated.notrans
                WsGenericGeneralTableModel: uneditablerow.MetadataUpdated.notrans uneditablerow.Updated.notrans
                WsODBCPanel: Label.datasource.mnem datasource.txt datasourceToolTip.txt
                WsOraclePanel: Label.Path.mnem Label.Path.txt Label.Schema.mnem Label.schema.txt PathToolTip.txt
                WsOraclePanel: schemaToolTip.txt
                WsSASPanel: Browse.mnem BrowseToolTip.txt Label.Path.mnem Label.Path.txt PathToolTip.txt
                WsSQLServerPanel: Label.datasource.mnem datasource.txt datasourceToolTip.txt
                WsSybasePanel: Label.datasource.mnem datasource.txt datasourceToolTip.txt
                WsTeradataPanel: Label.datasource.mnem datasource.txt datasourceToolTip.txt
                standoptionsToolTip: txt
                """ },
        { com.ralnoro.workspace.metadata.WsMetadataCopyUtil.class, """
                EFIDataModel: FileWriter.URLAccessMethodUnsupported.txt PopulateStore.MDIncomplete.txt
                ImageLocation: notrans
                WsMetadataCopyUtil: CopyProgress.Message.txt CopyProgress.MultiObjectMessage.fmt CopyProgress.Title.txt
                WsMetadataCopyUtil: ExportProgress.Message.txt ExportProgress.MultiObjectMessage.fmt ExportProgress.Title.txt
                WsMetadataCopyUtil: ImportProgress.Message.txt ImportProgress.MultiObjectMessage.fmt ImportProgress.Title.txt
                WsMetadataCopyUtil: MatchWarning.fmt NewName.fmt NewTableName.fmt OLAPCubeWarning.Message.txt
                WsMetadataCopyUtil: OLAPCubeWarning.Title.txt OLAPCubeWarningMulti.Message.fmt OldTransform.txt
                WsMetadataCopyUtil: PasteProgress.Message.txt PasteProgress.MultiObjectMessage.fmt PasteProgress.Title.txt
                WsMetadataCopyUtil: Template.Document.notrans Template.ExternalTable.notrans Template.Job.notrans
                WsMetadataCopyUtil: Template.PhysicalTable.notrans Template.TextStore.notrans TransformationExists.Error.txt
                WsMetadataNameUtil: DefaultName.Document.txt DefaultName.Job.txt DefaultName.TextStore.txt DefaultName.txt
                """ },
        { com.ralnoro.metadata.MdObjectFactory.class, """
                RemoveTemplate: ExternalTable.notrans.txt Job.notrans.txt PhysicalTable.notrans.txt Property.notrans.txt
                """ }
    };

    @Test
    public void everyKeyTheCodeReadsResolves()
    {
        List<String> missing = new ArrayList<String>();
        int nKeys = 0;
        for (Object[] bundle : BUNDLES) {
            WAdminResource res = new WAdminResource((Class) bundle[0]);
            for (String line : ((String) bundle[1]).split("\n")) {
                String[] tokens = line.trim().split(" +");
                String prefix = tokens[0].substring(0, tokens[0].length() - 1);
                for (int i = 1; i < tokens.length; i++, nKeys++) {
                    String key = (prefix.equals("-") ? "" : prefix + ".") + tokens[i].replace("%20", " ");
                    String value = res.getRawString(key);
                    if (value == null || res.getString(key).startsWith("Missing resource")) {
                        missing.add(bundle[0] + ": " + key);
                        continue;
                    }
                    if (key.endsWith(".mnem"))
                        assertEquals(key, 1, value.length());
                    if (value.indexOf('{') >= 0 && !key.contains("notrans"))
                        new MessageFormat(res.getString(key));
                    if (key.endsWith(".image") || key.endsWith(".icon")) {
                        ImageIcon icon = res.getImageIcon(key);
                        assertNotNull(key, icon);
                        assertTrue(key, icon.getIconWidth() > 0);
                    }
                }
            }
        }
        assertTrue("no keys read", nKeys > 1000);
        assertTrue("Missing resources: " + missing, missing.isEmpty());
        assertFalse(new WAdminResource(WAdminResource.class).messageString("Common.Properties.fmt", "X").contains("{0}"));
    }
}
