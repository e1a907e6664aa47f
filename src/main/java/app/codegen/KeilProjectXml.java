/*
 * Builds the complete text of an XML project description for a single MCS-51 target whose settings
 * are fixed, and places a caller-supplied list of source files into its one file group. The only
 * input is the list of source paths; everything else is constant text. The text is appended to one
 * StringBuilder in document order, so each opening tag is written before its children and closed
 * after them. Only the file list varies: each entry's name is reduced to a file name, and its
 * extension picks the FileType tag. No fields are kept, so calls do not affect each other and need
 * no particular order.
 */
package app.codegen;

import com.norritec.misc.CommonUtil;

import java.util.ArrayList;

/**
 * Holds only a static method and no fields, so there is nothing to set up before use and no state
 * shared between calls.
 */
public class KeilProjectXml {
    /**
     * Returns the whole document as one builder, appending one line per append call in the order
     * the elements must appear. The list must not be null, because its size() is read before
     * anything else in the loop. An empty list still gives a well-formed document whose Files
     * element has no children. Entries are written in list order, and duplicates are written twice
     * because nothing compares them.
     */
    public static StringBuilder buildProjectXml(ArrayList<String> source_files)
    {
        // Every line appended below ends in "\r\n", so the result uses CRLF line endings on every
        // platform the JVM runs on.
        StringBuilder sb = new StringBuilder();

        // The XML declaration has to be the first text in the document, so this append must stay
        // first. It claims UTF-8, which holds only if whoever writes the returned builder out
        // encodes it as UTF-8.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" + "\r\n");
        // The root element points at a schema by a bare file name through
        // noNamespaceSchemaLocation. The document declares no default namespace, so every element
        // below stays unqualified.
        sb.append("<Project xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"project_proj.xsd\">" + "\r\n");
        // Appending an empty string plus CRLF writes a blank line. Whitespace between elements
        // carries no meaning for an XML reader, so these lines only affect layout.
        sb.append("" + "\r\n");
        sb.append("  <SchemaVersion>1.1</SchemaVersion>" + "\r\n");
        sb.append("" + "\r\n");
        sb.append("  <Header>### uVision Project, (C) Keil Software</Header>" + "\r\n");
        sb.append("" + "\r\n");
        // Targets holds exactly one Target here. Its closing tags are written at the end of the
        // method, after the file loop, so everything in between nests inside this target.
        sb.append("  <Targets>" + "\r\n");
        sb.append("    <Target>" + "\r\n");
        sb.append("      <TargetName>Target 1</TargetName>" + "\r\n");
        sb.append("      <ToolsetNumber>0x0</ToolsetNumber>" + "\r\n");
        // The toolset name and the device, vendor and CPU values that follow are literals.
        // Targeting a different chip means editing these together with the memory sizes in
        // OnChipMemories further down.
        sb.append("      <ToolsetName>MCS-51</ToolsetName>" + "\r\n");
        sb.append("      <TargetOption>" + "\r\n");
        sb.append("        <TargetCommonOption>" + "\r\n");
        sb.append("          <Device>AT89C52</Device>" + "\r\n");
        sb.append("          <Vendor>Atmel</Vendor>" + "\r\n");
        // The CPU string gives IRAM 0 to 0xFF, which is 256 bytes, and IROM 0 to 0x1FFF, which is
        // 8192 bytes. These match IRA Size 0x100 and IRO Size 0x2000 in OnChipMemories, so a
        // change to one must be made to the other.
        sb.append("          <Cpu>IRAM(0-0xFF) IROM(0-0x1FFF) CLOCK(11059200)</Cpu>" + "\r\n");
        sb.append("          <FlashUtilSpec></FlashUtilSpec>" + "\r\n");
        // Java's \" and \\ escapes come out as a literal quote and a single backslash, so the
        // element text reads "LIB\STARTUP.A51" with quotes. A quote is legal inside XML element
        // text, so it needs no entity here.
        sb.append("          <StartupFile>\"LIB\\STARTUP.A51\" (\"Standard 8051 Startup Code\")</StartupFile>" + "\r\n");
        sb.append("          <FlashDriverDll></FlashDriverDll>" + "\r\n");
        sb.append("          <DeviceId>2980</DeviceId>" + "\r\n");
        sb.append("          <RegisterFile>REGX52.H</RegisterFile>" + "\r\n");
        sb.append("          <MemoryEnv></MemoryEnv>" + "\r\n");
        sb.append("          <Cmp></Cmp>" + "\r\n");
        sb.append("          <Asm></Asm>" + "\r\n");
        sb.append("          <Linker></Linker>" + "\r\n");
        sb.append("          <OHString></OHString>" + "\r\n");
        sb.append("          <InfinionOptionDll></InfinionOptionDll>" + "\r\n");
        sb.append("          <SLE66CMisc></SLE66CMisc>" + "\r\n");
        sb.append("          <SLE66AMisc></SLE66AMisc>" + "\r\n");
        sb.append("          <SLE66LinkerMisc></SLE66LinkerMisc>" + "\r\n");
        sb.append("          <SFDFile></SFDFile>" + "\r\n");
        sb.append("          <bCustSvd>0</bCustSvd>" + "\r\n");
        sb.append("          <UseEnv>0</UseEnv>" + "\r\n");
        sb.append("          <BinPath></BinPath>" + "\r\n");
        sb.append("          <IncludePath></IncludePath>" + "\r\n");
        sb.append("          <LibPath></LibPath>" + "\r\n");
        // Like the other paths in this document, this is written with a single trailing backslash;
        // the doubled backslash exists only in the Java literal.
        sb.append("          <RegisterFilePath>Atmel\\</RegisterFilePath>" + "\r\n");
        sb.append("          <DBRegisterFilePath>Atmel\\</DBRegisterFilePath>" + "\r\n");
        // The status flags are written as constants rather than read from any build, so every
        // generated project starts with the same status.
        sb.append("          <TargetStatus>" + "\r\n");
        sb.append("            <Error>0</Error>" + "\r\n");
        sb.append("            <ExitCodeStop>0</ExitCodeStop>" + "\r\n");
        sb.append("            <ButtonStop>0</ButtonStop>" + "\r\n");
        sb.append("            <NotGenerated>0</NotGenerated>" + "\r\n");
        sb.append("            <InvalidFlash>1</InvalidFlash>" + "\r\n");
        sb.append("          </TargetStatus>" + "\r\n");
        // The output and listing directories are relative and end in a backslash. Together with
        // OutputName "project" and CreateExecutable and CreateHexFile set to 1, they say where the
        // build results are named and placed.
        sb.append("          <OutputDirectory>.\\Objects\\</OutputDirectory>" + "\r\n");
        sb.append("          <OutputName>project</OutputName>" + "\r\n");
        sb.append("          <CreateExecutable>1</CreateExecutable>" + "\r\n");
        sb.append("          <CreateLib>0</CreateLib>" + "\r\n");
        sb.append("          <CreateHexFile>1</CreateHexFile>" + "\r\n");
        sb.append("          <DebugInformation>1</DebugInformation>" + "\r\n");
        sb.append("          <BrowseInformation>1</BrowseInformation>" + "\r\n");
        sb.append("          <ListingPath>.\\Listings\\</ListingPath>" + "\r\n");
        sb.append("          <HexFormatSelection>0</HexFormatSelection>" + "\r\n");
        sb.append("          <Merge32K>0</Merge32K>" + "\r\n");
        sb.append("          <CreateBatchFile>0</CreateBatchFile>" + "\r\n");
        // BeforeCompile, BeforeMake and AfterMake have the same shape. Each has both user programs
        // switched off and with empty names, and the blocks differ only in the letter of their
        // nStop tags (U, B, A). A change to one hook usually means checking the other two.
        sb.append("          <BeforeCompile>" + "\r\n");
        sb.append("            <RunUserProg1>0</RunUserProg1>" + "\r\n");
        sb.append("            <RunUserProg2>0</RunUserProg2>" + "\r\n");
        sb.append("            <UserProg1Name></UserProg1Name>" + "\r\n");
        sb.append("            <UserProg2Name></UserProg2Name>" + "\r\n");
        sb.append("            <UserProg1Dos16Mode>0</UserProg1Dos16Mode>" + "\r\n");
        sb.append("            <UserProg2Dos16Mode>0</UserProg2Dos16Mode>" + "\r\n");
        sb.append("            <nStopU1X>0</nStopU1X>" + "\r\n");
        sb.append("            <nStopU2X>0</nStopU2X>" + "\r\n");
        sb.append("          </BeforeCompile>" + "\r\n");
        sb.append("          <BeforeMake>" + "\r\n");
        sb.append("            <RunUserProg1>0</RunUserProg1>" + "\r\n");
        sb.append("            <RunUserProg2>0</RunUserProg2>" + "\r\n");
        sb.append("            <UserProg1Name></UserProg1Name>" + "\r\n");
        sb.append("            <UserProg2Name></UserProg2Name>" + "\r\n");
        sb.append("            <UserProg1Dos16Mode>0</UserProg1Dos16Mode>" + "\r\n");
        sb.append("            <UserProg2Dos16Mode>0</UserProg2Dos16Mode>" + "\r\n");
        sb.append("            <nStopB1X>0</nStopB1X>" + "\r\n");
        sb.append("            <nStopB2X>0</nStopB2X>" + "\r\n");
        sb.append("          </BeforeMake>" + "\r\n");
        sb.append("          <AfterMake>" + "\r\n");
        sb.append("            <RunUserProg1>0</RunUserProg1>" + "\r\n");
        sb.append("            <RunUserProg2>0</RunUserProg2>" + "\r\n");
        sb.append("            <UserProg1Name></UserProg1Name>" + "\r\n");
        sb.append("            <UserProg2Name></UserProg2Name>" + "\r\n");
        sb.append("            <UserProg1Dos16Mode>0</UserProg1Dos16Mode>" + "\r\n");
        sb.append("            <UserProg2Dos16Mode>0</UserProg2Dos16Mode>" + "\r\n");
        sb.append("            <nStopA1X>0</nStopA1X>" + "\r\n");
        sb.append("            <nStopA2X>0</nStopA2X>" + "\r\n");
        sb.append("          </AfterMake>" + "\r\n");
        sb.append("          <SelectedForBatchBuild>0</SelectedForBatchBuild>" + "\r\n");
        sb.append("          <SVCSIdString></SVCSIdString>" + "\r\n");
        sb.append("        </TargetCommonOption>" + "\r\n");
        // These are target-wide properties. IncludeInBuild is 1 and AlwaysBuild is 0, and
        // individual File entries below carry no overriding settings.
        sb.append("        <CommonProperty>" + "\r\n");
        sb.append("          <UseCPPCompiler>0</UseCPPCompiler>" + "\r\n");
        sb.append("          <RVCTCodeConst>0</RVCTCodeConst>" + "\r\n");
        sb.append("          <RVCTZI>0</RVCTZI>" + "\r\n");
        sb.append("          <RVCTOtherData>0</RVCTOtherData>" + "\r\n");
        sb.append("          <ModuleSelection>0</ModuleSelection>" + "\r\n");
        sb.append("          <IncludeInBuild>1</IncludeInBuild>" + "\r\n");
        sb.append("          <AlwaysBuild>0</AlwaysBuild>" + "\r\n");
        sb.append("          <GenerateAssemblyFile>0</GenerateAssemblyFile>" + "\r\n");
        sb.append("          <AssembleAssemblyFile>0</AssembleAssemblyFile>" + "\r\n");
        sb.append("          <PublicsOnly>0</PublicsOnly>" + "\r\n");
        sb.append("          <StopOnExitCode>3</StopOnExitCode>" + "\r\n");
        sb.append("          <CustomArgument></CustomArgument>" + "\r\n");
        sb.append("          <IncludeLibraryModules></IncludeLibraryModules>" + "\r\n");
        sb.append("          <ComprImg>1</ComprImg>" + "\r\n");
        sb.append("          <BankNo>65535</BankNo>" + "\r\n");
        sb.append("        </CommonProperty>" + "\r\n");
        // The simulator and target entries name the same DLL and both pass "-p52" to their dialog
        // DLLs. Changing the device above would normally mean revisiting these arguments as well.
        sb.append("        <DllOption>" + "\r\n");
        sb.append("          <SimDllName>S8051.DLL</SimDllName>" + "\r\n");
        sb.append("          <SimDllArguments></SimDllArguments>" + "\r\n");
        sb.append("          <SimDlgDll>DP51.DLL</SimDlgDll>" + "\r\n");
        sb.append("          <SimDlgDllArguments>-p52</SimDlgDllArguments>" + "\r\n");
        sb.append("          <TargetDllName>S8051.DLL</TargetDllName>" + "\r\n");
        sb.append("          <TargetDllArguments></TargetDllArguments>" + "\r\n");
        sb.append("          <TargetDlgDll>TP51.DLL</TargetDlgDll>" + "\r\n");
        sb.append("          <TargetDlgDllArguments>-p52</TargetDlgDllArguments>" + "\r\n");
        sb.append("        </DllOption>" + "\r\n");
        // In the debug settings the Simulator block has UseSimulator 1, while the Target block
        // below has UseTarget 0. As written, debugging is therefore configured for the simulator
        // rather than hardware.
        sb.append("        <DebugOption>" + "\r\n");
        sb.append("          <OPTHX>" + "\r\n");
        sb.append("            <HexSelection>0</HexSelection>" + "\r\n");
        sb.append("            <HexRangeLowAddress>0</HexRangeLowAddress>" + "\r\n");
        sb.append("            <HexRangeHighAddress>0</HexRangeHighAddress>" + "\r\n");
        sb.append("            <HexOffset>0</HexOffset>" + "\r\n");
        sb.append("            <Oh166RecLen>16</Oh166RecLen>" + "\r\n");
        sb.append("          </OPTHX>" + "\r\n");
        sb.append("          <Simulator>" + "\r\n");
        sb.append("            <UseSimulator>1</UseSimulator>" + "\r\n");
        sb.append("            <LoadApplicationAtStartup>1</LoadApplicationAtStartup>" + "\r\n");
        sb.append("            <RunToMain>1</RunToMain>" + "\r\n");
        sb.append("            <RestoreBreakpoints>1</RestoreBreakpoints>" + "\r\n");
        sb.append("            <RestoreWatchpoints>1</RestoreWatchpoints>" + "\r\n");
        sb.append("            <RestoreMemoryDisplay>1</RestoreMemoryDisplay>" + "\r\n");
        sb.append("            <RestoreFunctions>1</RestoreFunctions>" + "\r\n");
        sb.append("            <RestoreToolbox>1</RestoreToolbox>" + "\r\n");
        sb.append("            <LimitSpeedToRealTime>0</LimitSpeedToRealTime>" + "\r\n");
        sb.append("            <RestoreSysVw>1</RestoreSysVw>" + "\r\n");
        sb.append("          </Simulator>" + "\r\n");
        // This Target element is nested inside DebugOption and is separate from the project-level
        // Target opened near the top. It is closed on its own a few lines below and must not be
        // confused with the outer close near the end.
        sb.append("          <Target>" + "\r\n");
        sb.append("            <UseTarget>0</UseTarget>" + "\r\n");
        sb.append("            <LoadApplicationAtStartup>1</LoadApplicationAtStartup>" + "\r\n");
        sb.append("            <RunToMain>0</RunToMain>" + "\r\n");
        sb.append("            <RestoreBreakpoints>1</RestoreBreakpoints>" + "\r\n");
        sb.append("            <RestoreWatchpoints>1</RestoreWatchpoints>" + "\r\n");
        sb.append("            <RestoreMemoryDisplay>1</RestoreMemoryDisplay>" + "\r\n");
        sb.append("            <RestoreFunctions>0</RestoreFunctions>" + "\r\n");
        sb.append("            <RestoreToolbox>1</RestoreToolbox>" + "\r\n");
        sb.append("            <RestoreTracepoints>1</RestoreTracepoints>" + "\r\n");
        sb.append("            <RestoreSysVw>1</RestoreSysVw>" + "\r\n");
        sb.append("          </Target>" + "\r\n");
        sb.append("          <RunDebugAfterBuild>0</RunDebugAfterBuild>" + "\r\n");
        sb.append("          <TargetSelection>-1</TargetSelection>" + "\r\n");
        sb.append("          <SimDlls>" + "\r\n");
        sb.append("            <CpuDll></CpuDll>" + "\r\n");
        sb.append("            <CpuDllArguments></CpuDllArguments>" + "\r\n");
        sb.append("            <PeripheralDll></PeripheralDll>" + "\r\n");
        sb.append("            <PeripheralDllArguments></PeripheralDllArguments>" + "\r\n");
        sb.append("            <InitializationFile></InitializationFile>" + "\r\n");
        sb.append("          </SimDlls>" + "\r\n");
        sb.append("          <TargetDlls>" + "\r\n");
        sb.append("            <CpuDll></CpuDll>" + "\r\n");
        sb.append("            <CpuDllArguments></CpuDllArguments>" + "\r\n");
        sb.append("            <PeripheralDll></PeripheralDll>" + "\r\n");
        sb.append("            <PeripheralDllArguments></PeripheralDllArguments>" + "\r\n");
        sb.append("            <InitializationFile></InitializationFile>" + "\r\n");
        sb.append("            <Driver></Driver>" + "\r\n");
        sb.append("          </TargetDlls>" + "\r\n");
        sb.append("        </DebugOption>" + "\r\n");
        // Every flash utility switch is 0 and DriverSelection is -1, so the project is written
        // with no flash download tool configured.
        sb.append("        <Utilities>" + "\r\n");
        sb.append("          <Flash1>" + "\r\n");
        sb.append("            <UseTargetDll>0</UseTargetDll>" + "\r\n");
        sb.append("            <UseExternalTool>0</UseExternalTool>" + "\r\n");
        sb.append("            <RunIndependent>0</RunIndependent>" + "\r\n");
        sb.append("            <UpdateFlashBeforeDebugging>0</UpdateFlashBeforeDebugging>" + "\r\n");
        sb.append("            <Capability>0</Capability>" + "\r\n");
        sb.append("            <DriverSelection>-1</DriverSelection>" + "\r\n");
        sb.append("          </Flash1>" + "\r\n");
        sb.append("          <bUseTDR>0</bUseTDR>" + "\r\n");
        sb.append("          <Flash2></Flash2>" + "\r\n");
        sb.append("          <Flash3></Flash3>" + "\r\n");
        sb.append("          <Flash4></Flash4>" + "\r\n");
        sb.append("          <pFcarmOut></pFcarmOut>" + "\r\n");
        sb.append("          <pFcarmGrp></pFcarmGrp>" + "\r\n");
        sb.append("          <pFcArmRoot></pFcArmRoot>" + "\r\n");
        sb.append("          <FcArmLst>0</FcArmLst>" + "\r\n");
        sb.append("        </Utilities>" + "\r\n");
        // The 8051-specific options follow in a fixed order: Target51Misc with the memory map,
        // then C51 compiler, Ax51 assembler and Lx51 linker settings. Target51 closes after Lx51.
        sb.append("        <Target51>" + "\r\n");
        sb.append("          <Target51Misc>" + "\r\n");
        sb.append("            <MemoryModel>0</MemoryModel>" + "\r\n");
        sb.append("            <RTOS>0</RTOS>" + "\r\n");
        sb.append("            <RomSize>2</RomSize>" + "\r\n");
        sb.append("            <DataHold>0</DataHold>" + "\r\n");
        sb.append("            <XDataHold>0</XDataHold>" + "\r\n");
        sb.append("            <UseOnchipRom>0</UseOnchipRom>" + "\r\n");
        sb.append("            <UseOnchipArithmetic>0</UseOnchipArithmetic>" + "\r\n");
        sb.append("            <UseMultipleDPTR>0</UseMultipleDPTR>" + "\r\n");
        sb.append("            <UseOnchipXram>0</UseOnchipXram>" + "\r\n");
        sb.append("            <HadIRAM>1</HadIRAM>" + "\r\n");
        sb.append("            <HadXRAM>0</HadXRAM>" + "\r\n");
        sb.append("            <HadIROM>1</HadIROM>" + "\r\n");
        sb.append("            <Moda2>0</Moda2>" + "\r\n");
        sb.append("            <Moddp2>0</Moddp2>" + "\r\n");
        sb.append("            <Modp2>0</Modp2>" + "\r\n");
        sb.append("            <Mod517dp>0</Mod517dp>" + "\r\n");
        sb.append("            <Mod517au>0</Mod517au>" + "\r\n");
        sb.append("            <Mode2>0</Mode2>" + "\r\n");
        sb.append("            <useCB>0</useCB>" + "\r\n");
        sb.append("            <useXB>0</useXB>" + "\r\n");
        sb.append("            <useL251>0</useL251>" + "\r\n");
        sb.append("            <useA251>0</useA251>" + "\r\n");
        sb.append("            <Mx51>0</Mx51>" + "\r\n");
        sb.append("            <ModC812>0</ModC812>" + "\r\n");
        sb.append("            <ModCont>0</ModCont>" + "\r\n");
        sb.append("            <Lp51>0</Lp51>" + "\r\n");
        sb.append("            <useXBS>0</useXBS>" + "\r\n");
        sb.append("            <ModDA>0</ModDA>" + "\r\n");
        sb.append("            <ModAB2>0</ModAB2>" + "\r\n");
        sb.append("            <Mx51P>0</Mx51P>" + "\r\n");
        sb.append("            <hadXRAM2>0</hadXRAM2>" + "\r\n");
        sb.append("            <uocXram2>0</uocXram2>" + "\r\n");
        sb.append("            <ModC2>0</ModC2>" + "\r\n");
        sb.append("            <ModH2>0</ModH2>" + "\r\n");
        sb.append("            <Mdu_R515>0</Mdu_R515>" + "\r\n");
        sb.append("            <Mdu_F120>0</Mdu_F120>" + "\r\n");
        sb.append("            <Psoc>0</Psoc>" + "\r\n");
        sb.append("            <hadIROM2>0</hadIROM2>" + "\r\n");
        sb.append("            <ModSmx2>0</ModSmx2>" + "\r\n");
        sb.append("            <cBanks>0</cBanks>" + "\r\n");
        sb.append("            <xBanks>0</xBanks>" + "\r\n");
        // Each on-chip memory entry has the same three children: Type, StartAddress and Size. Only
        // RCB (0x10000, which is 65536), IRO (0x2000) and IRA (0x100) have non-zero sizes; every
        // other region is written with size 0x0.
        sb.append("            <OnChipMemories>" + "\r\n");
        sb.append("              <RCB>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x10000</Size>" + "\r\n");
        // This closing tag is indented differently from its siblings. Indentation inside element
        // content has no effect on how the XML is parsed.
        sb.append("             </RCB>" + "\r\n");
        sb.append("              <RXB>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </RXB>" + "\r\n");
        sb.append("              <Ocm1>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </Ocm1>" + "\r\n");
        sb.append("              <Ocm2>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </Ocm2>" + "\r\n");
        sb.append("              <Ocm3>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </Ocm3>" + "\r\n");
        sb.append("              <Ocr1>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </Ocr1>" + "\r\n");
        sb.append("              <Ocr2>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </Ocr2>" + "\r\n");
        sb.append("              <Ocr3>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </Ocr3>" + "\r\n");
        // IRO is the only region written with Type 1. Its size of 0x2000 matches the 8192-byte
        // IROM range in the CPU string.
        sb.append("              <IRO>" + "\r\n");
        sb.append("                <Type>1</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x2000</Size>" + "\r\n");
        sb.append("              </IRO>" + "\r\n");
        // The IRA size of 0x100 matches the 256-byte IRAM range 0 to 0xFF in the CPU string.
        sb.append("              <IRA>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x100</Size>" + "\r\n");
        sb.append("              </IRA>" + "\r\n");
        sb.append("              <XRA>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </XRA>" + "\r\n");
        sb.append("              <XRA512>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </XRA512>" + "\r\n");
        sb.append("              <IROM512>" + "\r\n");
        sb.append("                <Type>0</Type>" + "\r\n");
        sb.append("                <StartAddress>0x0</StartAddress>" + "\r\n");
        sb.append("                <Size>0x0</Size>" + "\r\n");
        sb.append("              </IROM512>" + "\r\n");
        sb.append("            </OnChipMemories>" + "\r\n");
        sb.append("          </Target51Misc>" + "\r\n");
        // The compiler options are constants. Its VariousControls are all empty, so the generated
        // project adds no defines, undefines, include paths or extra switches to compilation.
        sb.append("          <C51>" + "\r\n");
        sb.append("            <RegisterColoring>0</RegisterColoring>" + "\r\n");
        sb.append("            <VariablesInOrder>0</VariablesInOrder>" + "\r\n");
        sb.append("            <IntegerPromotion>1</IntegerPromotion>" + "\r\n");
        sb.append("            <uAregs>0</uAregs>" + "\r\n");
        sb.append("            <UseInterruptVector>1</UseInterruptVector>" + "\r\n");
        sb.append("            <Fuzzy>3</Fuzzy>" + "\r\n");
        sb.append("            <Optimize>8</Optimize>" + "\r\n");
        sb.append("            <WarningLevel>2</WarningLevel>" + "\r\n");
        sb.append("            <SizeSpeed>1</SizeSpeed>" + "\r\n");
        sb.append("            <ObjectExtend>1</ObjectExtend>" + "\r\n");
        sb.append("            <ACallAJmp>0</ACallAJmp>" + "\r\n");
        sb.append("            <InterruptVectorAddress>0</InterruptVectorAddress>" + "\r\n");
        sb.append("            <VariousControls>" + "\r\n");
        sb.append("              <MiscControls></MiscControls>" + "\r\n");
        sb.append("              <Define></Define>" + "\r\n");
        sb.append("              <Undefine></Undefine>" + "\r\n");
        sb.append("              <IncludePath></IncludePath>" + "\r\n");
        sb.append("            </VariousControls>" + "\r\n");
        sb.append("          </C51>" + "\r\n");
        // The assembler options likewise leave every VariousControls field empty.
        sb.append("          <Ax51>" + "\r\n");
        sb.append("            <UseMpl>0</UseMpl>" + "\r\n");
        sb.append("            <UseStandard>1</UseStandard>" + "\r\n");
        sb.append("            <UseCase>0</UseCase>" + "\r\n");
        sb.append("            <UseMod51>0</UseMod51>" + "\r\n");
        sb.append("            <VariousControls>" + "\r\n");
        sb.append("              <MiscControls></MiscControls>" + "\r\n");
        sb.append("              <Define></Define>" + "\r\n");
        sb.append("              <Undefine></Undefine>" + "\r\n");
        sb.append("              <IncludePath></IncludePath>" + "\r\n");
        sb.append("            </VariousControls>" + "\r\n");
        sb.append("          </Ax51>" + "\r\n");
        // UseMemoryFromTarget is 1, so the linker is told to take its memory layout from the
        // target settings above. That is consistent with every base address and segment name below
        // being left empty.
        sb.append("          <Lx51>" + "\r\n");
        sb.append("            <useFile>0</useFile>" + "\r\n");
        sb.append("            <linkonly>0</linkonly>" + "\r\n");
        sb.append("            <UseMemoryFromTarget>1</UseMemoryFromTarget>" + "\r\n");
        sb.append("            <CaseSensitiveSymbols>0</CaseSensitiveSymbols>" + "\r\n");
        sb.append("            <WarningLevel>2</WarningLevel>" + "\r\n");
        sb.append("            <DataOverlaying>1</DataOverlaying>" + "\r\n");
        sb.append("            <OverlayString></OverlayString>" + "\r\n");
        sb.append("            <MiscControls></MiscControls>" + "\r\n");
        sb.append("            <DisableWarningNumbers></DisableWarningNumbers>" + "\r\n");
        sb.append("            <LinkerCmdFile></LinkerCmdFile>" + "\r\n");
        sb.append("            <Assign></Assign>" + "\r\n");
        sb.append("            <ReserveString></ReserveString>" + "\r\n");
        sb.append("            <CClasses></CClasses>" + "\r\n");
        sb.append("            <UserClasses></UserClasses>" + "\r\n");
        sb.append("            <CSection></CSection>" + "\r\n");
        sb.append("            <UserSection></UserSection>" + "\r\n");
        sb.append("            <CodeBaseAddress></CodeBaseAddress>" + "\r\n");
        sb.append("            <XDataBaseAddress></XDataBaseAddress>" + "\r\n");
        sb.append("            <PDataBaseAddress></PDataBaseAddress>" + "\r\n");
        sb.append("            <BitBaseAddress></BitBaseAddress>" + "\r\n");
        sb.append("            <DataBaseAddress></DataBaseAddress>" + "\r\n");
        sb.append("            <IDataBaseAddress></IDataBaseAddress>" + "\r\n");
        sb.append("            <Precede></Precede>" + "\r\n");
        sb.append("            <Stack></Stack>" + "\r\n");
        sb.append("            <CodeSegmentName></CodeSegmentName>" + "\r\n");
        sb.append("            <XDataSegmentName></XDataSegmentName>" + "\r\n");
        sb.append("            <BitSegmentName></BitSegmentName>" + "\r\n");
        sb.append("            <DataSegmentName></DataSegmentName>" + "\r\n");
        sb.append("            <IDataSegmentName></IDataSegmentName>" + "\r\n");
        sb.append("          </Lx51>" + "\r\n");
        sb.append("        </Target51>" + "\r\n");
        sb.append("      </TargetOption>" + "\r\n");
        // One group holds every source file from the list, since the loop below writes all entries
        // into the same Files element.
        sb.append("      <Groups>" + "\r\n");
        sb.append("        <Group>" + "\r\n");
        sb.append("          <GroupName>Source Group 1</GroupName>" + "\r\n");
        // Files is opened here and closed right after the loop, so all File elements the loop
        // produces sit between these two tags.
        sb.append("          <Files>" + "\r\n");

        // one File entry per source: FileType 5 for headers, 1 for C files
        for(int i=0;i<source_files.size();i++)
        {
            // Only the value returned by getFileName is used after this point, both as the written
            // name and as the input for the extension. The original list entry is not used again.
            String filename=CommonUtil.getFileName(source_files.get(i));
            String ext=CommonUtil.getFileExtension(filename);

            // Each File element is written as FileName, then an optional FileType, then FilePath,
            // always in that order.
            sb.append("           <File>" + "\r\n");
            sb.append("             <FileName>"+filename+"</FileName>" + "\r\n");
            // The test is a case-insensitive equality check. For example, "MAIN.H" gives ext "H",
            // which compares equal to "h" and produces FileType 5.
            if (ext.compareToIgnoreCase("h") == 0)
            {
                sb.append("             <FileType>5</FileType>" + "\r\n");
            }
            else if (ext.compareToIgnoreCase("c") == 0)
            {
                // An extension matching neither "h" nor "c", for example "asm" or an empty one,
                // skips both branches. Such an entry is written with FileName and FilePath but no
                // FileType element.
                sb.append("              <FileType>1</FileType>" + "\r\n");
            }
            // The path is built from the file name alone, prefixed with ".\". For example, an
            // entry whose name comes back as "main.c" yields FileName main.c and FilePath
            // .\main.c.
            sb.append("             <FilePath>.\\"+filename+"</FilePath>" + "\r\n");
            sb.append("           </File>" + "\r\n");
        }
        // The closing tags are written in reverse order of opening: Files, Group, Groups, the
        // outer Target opened before TargetName, and then Targets.
        sb.append("         </Files>" + "\r\n");
        sb.append("       </Group>" + "\r\n");
        sb.append("     </Groups>" + "\r\n");
        sb.append("   </Target>" + "\r\n");
        sb.append(" </Targets>" + "\r\n");
        sb.append("" + "\r\n");
        // Closing the root element finishes the document. The final CRLF means the text ends with
        // a line break.
        sb.append("</Project>" + "\r\n");


        // The builder itself is returned rather than a String, so the caller decides how to
        // convert or write it. Each call creates its own builder, so returned results never share
        // content.
        return sb;
    }
}
